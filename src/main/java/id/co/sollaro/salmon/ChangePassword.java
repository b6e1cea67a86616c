// Changes the signed-in account's password on the company server.
package id.co.sollaro.salmon;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import id.co.sollaro.salmon.lib.Connector;

/**
 * Asks for the new password twice and sends it to the server for the signed-in account.
 */
public class ChangePassword extends AppCompatActivity {
    /**
     * txtUlangi holds the second entry of the new password, which must match the first.
     */
    EditText txtPassword, txtUlangi;
    Button btnSimpan;
    Connector conn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ubah Password");
        Launcher.setCurrentActivity(this);

        conn = new Connector(this);

        txtPassword = (EditText) findViewById(R.id.txtPassword);
        txtUlangi = (EditText) findViewById(R.id.txtUlangi);
        btnSimpan = (Button) findViewById(R.id.btnSimpan);

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries are trimmed, so leading and trailing spaces are never sent, and a
                // password of only spaces counts as empty.
                String password = txtPassword.getText().toString().trim();
                String ulangi = txtUlangi.getText().toString().trim();

                if (password.equals("")) {
                    Toast.makeText(ChangePassword.this, "Password tidak boleh kosong", Toast.LENGTH_SHORT).show();
                    txtPassword.requestFocus();
                } else if (!password.equals(ulangi)) {
                    Toast.makeText(ChangePassword.this, "Password tidak sama", Toast.LENGTH_SHORT).show();
                    txtUlangi.requestFocus();
                } else {
                    // The button stays disabled while the request runs, so a second tap cannot
                    // send it again. Only a failure enables it again, because success closes the
                    // screen.
                    btnSimpan.setEnabled(false);
                    // The server reports back through these callbacks. The failure status is not
                    // shown; the user only sees a general message.
                    conn.setPassword(password, new Connector.OnCompletedListener() {
                        @Override
                        public void OnCompleted(Object data) {
                            Toast.makeText(ChangePassword.this, "Password berhasil diubah", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void OnFailed(int status) {
                            btnSimpan.setEnabled(true);
                            Toast.makeText(ChangePassword.this, "Password gagal diubah", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes the screen without saving.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
