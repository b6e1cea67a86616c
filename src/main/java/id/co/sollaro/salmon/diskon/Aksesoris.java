/*
 * Lets the user pick an accessory from a searchable list and returns the choice to the activity
 * that started it. On start, the list is loaded from Database for the TYPE extra with an empty
 * search term. Each tap on the search icon reloads the same data list with the typed term. Tapping
 * a row returns that row's id, name and price as extras and closes the screen.
 */
package id.co.sollaro.salmon.diskon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.adapter.AksesorisAdapter;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.model.m_master_aksesoris;

import java.util.ArrayList;

public class Aksesoris extends AppCompatActivity {
    private ArrayList<m_master_aksesoris> data = new ArrayList<m_master_aksesoris>() ;
    private ListView lvData;
    private EditText txtCari;
    private ImageView btnCari;
    private Database db;
    private AksesorisAdapter adapter;
    private m_master_aksesoris item;
    /**
     * TYPE comes from the launching intent and stays fixed, while CARI starts empty so the first
     * query has no search text and is replaced on each search.
     */
    private String TYPE = "", CARI="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diskon_aksesoris);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TYPE = getIntent().getStringExtra("TYPE");
        db = new Database(this);
        // The database is opened only around each query and closed right after, both here and in
        // the search handler.
        db.Open();
        db.getAksesoris(data, TYPE, CARI);
        db.Close();

        lvData = (ListView) findViewById(R.id.lvData);
        // Later searches refill this same data list instead of replacing it, so the adapter is
        // refreshed with notifyDataSetChanged rather than rebuilt.
        adapter = new AksesorisAdapter(this, data, false, new AksesorisAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(m_master_aksesoris item, int position) {
            }
        }) ;
        lvData.setAdapter(adapter);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                item = data.get(position);
                Intent result = new Intent();
                result.putExtra("ID", item.aksesoris_id);
                result.putExtra("NAMA", item.aksesoris_nama);
                result.putExtra("HARGA", item.aksesoris_harga.toString());
                // The caller gets result code 1, not RESULT_OK, and receives the price as a string
                // in HARGA.
                setResult(1, result);
                finish();
            }
        });

        txtCari = (EditText) findViewById(R.id.txtCari);
        btnCari = (ImageView) findViewById(R.id.btnCari) ;
        btnCari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtCari.getWindowToken(), 0);

                CARI = txtCari.getText().toString().trim();
                db.Open();
                db.getAksesoris(data, TYPE, CARI);
                db.Close();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
