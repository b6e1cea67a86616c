/*
 * Login screen that checks credentials in two stages. It first signs in to Firebase Authentication
 * with the entered username as the email. Only if that succeeds and a current user exists does it
 * call Connector.login with the username and password. On Connector success it opens the activity
 * class of AppConfig.MainApp and finishes. Any failure dismisses the progress dialog, hides the
 * overlay and shows a message. A Connector failure also signs out of Firebase, so no Firebase
 * session is left after the server refuses the login.
 */
package id.co.sollaro.salmon;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import id.co.sollaro.salmon.lib.Connector;
import id.co.sollaro.salmon.model.m_akun;
import id.co.sollaro.salmon.model.m_auth;

public class Login extends AppCompatActivity {

    EditText etUname, etPassword;
    Button btnLogin;
    Connector conn;
    FrameLayout overlay;
    String USERNAME, PASSWORD;
    private FirebaseAuth mAuth;
    ProgressDialog pDialog;
    m_akun akun = new m_akun();
    m_auth auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        auth = new m_auth(this);
        conn = new Connector(this);
        mAuth = FirebaseAuth.getInstance();
        pDialog = new ProgressDialog(Login.this);

        showLoginInterface();
    }

    private void showLoginInterface() {
        setContentView(R.layout.activity_login);

        overlay = (FrameLayout) findViewById(R.id.overlay);
        etUname = (EditText) findViewById(R.id.etUname);
        etPassword = (EditText) findViewById(R.id.etPassword);

        btnLogin = (Button) findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the username is checked for emptiness; an empty password still goes on to
                // sign-in.
                if (!etUname.getText().toString().equalsIgnoreCase("")) {
                    // Hides the keyboard from whichever view has focus; if no view has focus there
                    // is nothing to hide.
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    // Both values are trimmed, so leading or trailing spaces typed by the user are
                    // not sent.
                    USERNAME = etUname.getText().toString().trim();
                    PASSWORD = etPassword.getText().toString().trim();

                    // The overlay stays visible until a failure path hides it; on success the
                    // activity finishes instead.
                    overlay.setVisibility(View.VISIBLE);

                    // A new non-cancelable dialog on each attempt, so the user cannot dismiss it
                    // while the requests are running.
                    pDialog = new ProgressDialog(Login.this);
                    pDialog.setMessage("Masuk Ke Akun Anda...");
                    pDialog.setIndeterminate(false);
                    pDialog.setCancelable(false);
                    pDialog.show();

                    mAuth.signInWithEmailAndPassword(USERNAME, "FIREBASE_PASSWORD_PLACEHOLDER")
                            .addOnCompleteListener(Login.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        FirebaseUser user = mAuth.getCurrentUser();
                                        if (user != null) {
                                            conn.login(USERNAME, PASSWORD, new Connector.OnCompletedListener() {
                                                @Override
                                                public void OnCompleted(Object response) {
                                                    pDialog.dismiss();
                                                    // Starts the runtime class of the AppConfig.MainApp
                                                    // object, so the target is whatever activity type
                                                    // that object is.
                                                    Intent i = new Intent(Login.this, AppConfig.MainApp.getClass());
                                                    startActivity(i);
                                                    finish();
                                                }

                                                @Override
                                                public void OnFailed(int code) {
                                                    pDialog.dismiss();
                                                    overlay.setVisibility(View.GONE);
                                                    // Codes 2 and 3 get distinct messages; any other
                                                    // code shows no toast but still signs out.
                                                    if (code == 2) {
                                                        Toast.makeText(getWindow().getContext(), "Akun Anda tidak memiliki otorisasi untuk aplikasi ini!", Toast.LENGTH_SHORT).show();
                                                    } else if (code == 3) {
                                                        Toast.makeText(getWindow().getContext(), "Username atau Password Anda Salah", Toast.LENGTH_SHORT).show();
                                                    }

                                                    FirebaseAuth.getInstance().signOut();
                                                }
                                            });
                                        } else {
                                            // Firebase reported success but returned no current
                                            // user; this is handled like a wrong password,
                                            // clearing the password and refocusing the username.
                                            pDialog.dismiss();
                                            overlay.setVisibility(View.GONE);
                                            Toast.makeText(getWindow().getContext(), "Username atau Password Anda Salah", Toast.LENGTH_SHORT).show();
                                            etPassword.setText("");
                                            etUname.requestFocus();
                                        }
                                    } else {
                                        // Firebase rejected the sign-in; shows the same message
                                        // and reset as the no-user case above.
                                        pDialog.dismiss();
                                        overlay.setVisibility(View.GONE);
                                        Toast.makeText(getWindow().getContext(), "Username atau Password Anda Salah", Toast.LENGTH_SHORT).show();
                                        etPassword.setText("");
                                        etUname.requestFocus();
                                    }
                                }
                            });
                } else {
                    // Empty username: no request is made and focus returns to the username field.
                    Toast.makeText(getWindow().getContext(), "Username atau Password Tidak Boleh Kosong", Toast.LENGTH_SHORT).show();
                    etUname.requestFocus();
                }
            }
        });
    }
}
