/*
 * Account settings screen that shows the Firebase user's email and the stored account's name,
 * level and team, and opens password prompts that lead to other screens. Levels containing kacab
 * are shown as branch head, and the team is shown only if the level also contains spv. All other
 * levels are shown as supervisor with their team. After that branch, the auto-approval discount
 * button and both target buttons are hidden in every case.
 */
package id.co.sollaro.salmon;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import id.co.sollaro.salmon.lib.PromptPassword;
import id.co.sollaro.salmon.model.m_akun;
import id.co.sollaro.salmon.model.m_auth;

public class Pengaturan extends AppCompatActivity {

    TextView lblEmail, lblNama, lblLevel, lblTim;
    LinearLayout layoutTim, btnPassword, btnAutoAppDiscount, btnTargetTeam, btnTargetCompany;
    FirebaseAuth mAuth;
    m_akun akun = new m_akun();
    m_auth auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaturan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        auth = new m_auth(this);
        // The default m_akun above is replaced by the account stored in m_auth.
        akun = auth.getAkun();
        mAuth = FirebaseAuth.getInstance();
        FirebaseUser user = mAuth.getCurrentUser();

        layoutTim           = (LinearLayout) findViewById(R.id.layoutTim);
        btnPassword         = (LinearLayout) findViewById(R.id.btnPassword);
        btnAutoAppDiscount  = (LinearLayout) findViewById(R.id.btnAutoAppDiscount);
        btnTargetTeam       = (LinearLayout) findViewById(R.id.btnTargetTeam);
        btnTargetCompany    = (LinearLayout) findViewById(R.id.btnTargetCompany);

        lblEmail            = (TextView) findViewById(R.id.lblEmail);
        lblNama             = (TextView) findViewById(R.id.lblNama);
        lblLevel            = (TextView) findViewById(R.id.lblLevel);
        lblTim              = (TextView) findViewById(R.id.lblTim);

        // Reads the email from the current Firebase user, so this screen expects a signed-in user.
        lblEmail.setText(user.getEmail().toString());
        lblNama.setText(akun.akun_nama);

        // Example: "kacab,spv" matches both checks, giving "Kepala Cabang, Supervisor" with the
        // team row visible; "kacab" alone hides the team row; "spv" alone falls to the else branch
        // as Supervisor.
        if (akun.akun_level.contains("kacab")) {
            layoutTim.setVisibility(View.GONE);
            lblLevel.setText("Kepala Cabang");
            btnTargetCompany.setVisibility(View.GONE);

            if (akun.akun_level.contains("spv")) {
                layoutTim.setVisibility(View.VISIBLE);
                lblLevel.setText("Kepala Cabang, Supervisor");
                lblTim.setText(akun.akun_tim);
                btnTargetTeam.setVisibility(View.GONE);
            }
        } else {
            layoutTim.setVisibility(View.VISIBLE);
            lblLevel.setText("Supervisor");
            lblTim.setText(akun.akun_tim);
            btnTargetTeam.setVisibility(View.VISIBLE);
            btnAutoAppDiscount.setVisibility(View.GONE);
            btnTargetCompany.setVisibility(View.GONE);
        }

        // Runs after either branch and overrides whatever visibility it gave these three buttons.
        btnAutoAppDiscount.setVisibility(View.GONE);
        btnTargetTeam.setVisibility(View.GONE);
        btnTargetCompany.setVisibility(View.GONE);

        btnPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button builds a fresh PromptPassword with its own target activity class.
                PromptPassword prompt = new PromptPassword(Pengaturan.this, ChangePassword.class);
                prompt.show();
            }
        });

        btnAutoAppDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptPassword prompt = new PromptPassword(Pengaturan.this, AutoAppDiskon.class);
                prompt.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
