/*
 * Reads one salesman by the id in the starting intent from the local Database and shows five
 * values of the returned map in labels, among them the team name from the same map. The Database
 * is opened only for the single getSalesman call. The activity registers itself with Launcher
 * before the read.
 */
package id.co.sollaro.salmon.team;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import id.co.sollaro.salmon.AppConfig;
import id.co.sollaro.salmon.Launcher;
import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.lib.Database;

import java.util.HashMap;

/**
 * Shows one salesman (extra "UID") from the local database with the name of his team.
 */
public class DetailSalesman extends AppCompatActivity {
    Database db;
    TextView lblNama, lblGrade, lblTelepon, lblEmail, lblTim;
    /**
     * getSalesman replaces this map in onCreate, so the empty starting map matters only until
     * then.
     */
    HashMap<String, Object> data = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_salesman);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Launcher.setCurrentActivity(this);
        db = new Database(this);

        lblNama = (TextView) findViewById(R.id.lblNama);
        lblGrade = (TextView) findViewById(R.id.lblGrade);
        lblTelepon = (TextView) findViewById(R.id.lblTelepon);
        lblEmail = (TextView) findViewById(R.id.lblEmail);
        lblTim = (TextView) findViewById(R.id.lblTim);

        // An unknown uid gives an empty map, so every field shows "".
        db.Open();
        // A missing extra goes through NullString before it is used as the lookup key.
        data = db.getSalesman(AppConfig.NullString(getIntent().getStringExtra("UID")));
        db.Close();

        // The map holds Objects, and each value goes through NullString to become label text.
        lblNama.setText(AppConfig.NullString(data.get("sales_nama")));
        lblGrade.setText(AppConfig.NullString(data.get("sales_grade")));
        lblTelepon.setText(AppConfig.NullString(data.get("sales_telp")));
        lblEmail.setText(AppConfig.NullString(data.get("sales_email")));
        lblTim.setText(AppConfig.NullString(data.get("team_nama")));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled, and super still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
