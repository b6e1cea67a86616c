/*
 * Loads one contact row by the id in the starting intent, fills four text fields from it, and on
 * the save button writes the trimmed fields back and finishes with result code 1. The Database is
 * opened and closed around each single read or write, so no connection stays open between onCreate
 * and a save. If no row matches the id, the screen shows a message and finishes before any field
 * is filled or any listener is set.
 */
package id.co.sollaro.salmon.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import id.co.sollaro.salmon.AppConfig;
import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.model.m_kontak;

/**
 * Edits one stored contact (extra "ID"): name, phone, category and note. Saving writes the local
 * row and returns result 1 so the contact list reloads.
 */
public class Edit extends AppCompatActivity {
    /**
     * Key of the contact being edited, used both for the load in onCreate and for the write in
     * simpan.
     */
    private String ID = "";

    private Database db;
    private EditText txtNama, txtTelepon, txtKategori, txtKet;
    private Button btnSimpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_edit);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The home arrow is handled in onOptionsItemSelected, which finishes without setting a
        // result, so the caller never gets code 1 from that path.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        db = new Database(this);
        ID = AppConfig.NullString(getIntent().getStringExtra("ID"));

        txtNama = (EditText) findViewById(R.id.txtNama);
        txtTelepon = (EditText) findViewById(R.id.txtTelepon);
        txtKategori = (EditText) findViewById(R.id.txtKategori);
        txtKet = (EditText) findViewById(R.id.txtKet);
        btnSimpan = (Button) findViewById(R.id.btnSimpan);

        // The connection is closed right after the read, whether or not a row came back.
        db.Open();
        m_kontak item = db.getKontak(ID);
        db.Close();

        // finish() does not end onCreate, so the return is what keeps the lines below from reading
        // fields of a null item.
        if (item == null) {
            Toast.makeText(this, "Sorry, Contact is not exists!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        txtNama.setText(AppConfig.NullString(item.kontak_nama));
        txtTelepon.setText(AppConfig.NullString(item.kontak_telp));
        txtKategori.setText(AppConfig.NullString(item.kontak_kategori));
        txtKet.setText(AppConfig.NullString(item.kontak_ket));

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCurrentFocus is null when no view holds focus, and the check keeps
                // getWindowToken from being called on null.
                View focus = getCurrentFocus();
                if (focus != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                simpan();
            }
        });
    }

    /**
     * Writes the fields to the contact row. The list shows the first letter of the name, so an
     * empty name is refused.
     */
    private void simpan() {
        // Trimming comes first, so a name of spaces only, such as " ", counts as empty and is
        // refused. The other fields are trimmed too but may stay empty.
        String nama = txtNama.getText().toString().trim();
        if (nama.length() == 0) {
            Toast.makeText(this, "Name can't be empty!", Toast.LENGTH_LONG).show();
            return;
        }

        // A new object is filled from the fields. The row key goes into it and is passed again as
        // the second argument of setKontak.
        m_kontak item = new m_kontak();
        item.kontak_id = ID;
        item.kontak_nama = nama;
        item.kontak_telp = txtTelepon.getText().toString().trim();
        item.kontak_kategori = txtKategori.getText().toString().trim();
        item.kontak_ket = txtKet.getText().toString().trim();

        db.Open();
        boolean saved = db.setKontak(item, ID);
        db.Close();

        // On failure no result is set, and the screen stays open with the typed values so the save
        // can be tried again.
        if (saved) {
            setResult(1);
            finish();
        } else {
            Toast.makeText(this, "Contact not saved!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled, and super still runs for every item, including that one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
