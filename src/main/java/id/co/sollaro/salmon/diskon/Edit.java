/*
 * An activity for editing one discount request and then accepting it. It reads the discount's
 * values from the launching intent and loads the draft accessory rows from the local Database into
 * a list whose rows can be removed. Adding an accessory goes through the Aksesoris screen, and
 * onActivityResult appends the returned item. Adding or removing a row calls hitungAksesoris,
 * which recomputes the accessory sum and the total. Saving asks for confirmation, and doSimpan
 * then writes locally first; it pushes status, accessories and a notification to Firebase only
 * when both local writes succeed. The back key and the toolbar up button both go through a discard
 * prompt.
 */
package id.co.sollaro.salmon.diskon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import id.co.sollaro.salmon.AppConfig;
import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.adapter.AksesorisAdapter;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.lib.FillListView;
import id.co.sollaro.salmon.model.m_akun;
import id.co.sollaro.salmon.model.m_auth;
import id.co.sollaro.salmon.model.m_master_aksesoris;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Edit extends AppCompatActivity {
    /**
     * Values taken from the launching intent; ID comes from the "SPK" extra. TOTAL and
     * TOTALAKSESORIS are recomputed by hitungAksesoris whenever the accessory list changes.
     */
    private String ID = "";
    private String CASHBACK = "";
    private String KOMISI = "";
    private String TOTAL = "";
    private String TOTALAKSESORIS = "";
    private String TYPE = "";
    /**
     * UID is the key of the sales user's nodes under "sales" and "notif" in Firebase, so every
     * remote write in doSimpan lands under it.
     */
    private String UID = "";
    /**
     * SPV is compared with "0", together with the account level, to choose between the supervisor
     * branch and the branch-head branch in doSimpan.
     */
    private String SPV = "";

    private m_auth auth;
    private m_akun akun;
    private Database db;
    private TextView lblID, lblTAksesoris;
    private EditText txtCashback, txtKomisi, txtTotal;
    private FillListView lvAksesoris;
    private CardView btnAdd;
    private Button btnSimpan;

    private AksesorisAdapter adapter;
    private m_master_aksesoris itemAksesoris;

    /**
     * Root Firebase reference; every remote write in doSimpan goes through children of it.
     */
    DatabaseReference firebase = FirebaseDatabase.getInstance().getReference();
    /**
     * Backing list for the accessory adapter. onCreate replaces it with the database result before
     * the adapter is built. After that, rows are only added or removed in place, each time
     * followed by notifyDataSetChanged.
     */
    private ArrayList<m_master_aksesoris> dataAksesoris = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diskon_edit);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        auth = new m_auth(this);
        akun = auth.getAkun();
        db = new Database(this);
        UID = getIntent().getStringExtra("UID");
        SPV = getIntent().getStringExtra("SPV");
        TYPE = getIntent().getStringExtra("TYPE");
        ID = getIntent().getStringExtra("SPK");
        CASHBACK = getIntent().getStringExtra("CASHBACK");
        KOMISI = getIntent().getStringExtra("KOMISI");
        TOTALAKSESORIS = getIntent().getStringExtra("TOTALAKSESORIS");
        // Starting total is cashback plus accessory total; for example, CASHBACK "500000" and
        // TOTALAKSESORIS "250000" give TOTAL "750000".
        TOTAL = String.valueOf(AppConfig.NullNumber(CASHBACK).intValue() + AppConfig.NullNumber(TOTALAKSESORIS).intValue());

        lblID = (TextView)findViewById(R.id.lblID);
        lblID.setText(ID);
        // finish() only schedules the close, so the rest of onCreate still runs after the toast.
        if(ID.equalsIgnoreCase("")){
            Toast.makeText(this, "Sorry, Discount is not exists!", Toast.LENGTH_LONG).show();
            finish();
        }
        lblTAksesoris = (TextView)findViewById(R.id.lblTAksesoris);

        txtCashback = (EditText) findViewById(R.id.txtCashback);
        txtKomisi = (EditText) findViewById(R.id.txtKomisi);
        txtTotal = (EditText) findViewById(R.id.txtTotal);

        lvAksesoris = (FillListView) findViewById(R.id.lvAksesoris);
        btnAdd = (CardView) findViewById(R.id.btnAdd);
        btnSimpan = (Button) findViewById(R.id.btnSimpan);

        db.Open();
        // Draft accessory rows for this SPK are read between Open and Close, so the database is
        // not held open while the screen is shown.
        dataAksesoris = db.getDiskonAksesorisDraft(ID);
        db.Close();

        // The row click removes that position, refreshes the list and recomputes both totals, so
        // the labels always match the list.
        adapter = new AksesorisAdapter(Edit.this, dataAksesoris, true, new AksesorisAdapter.OnItemClickListener() {
            @Override public void onItemClick(m_master_aksesoris item, int position) {
                dataAksesoris.remove(position); adapter.notifyDataSetChanged(); hitungAksesoris();
            }
        });
        lvAksesoris.setAdapter(adapter);

        // An empty accessory total is shown as "Rp 0" instead of being parsed.
        lblTAksesoris.setText("Rp " +  AppConfig.number(Long.parseLong(TOTALAKSESORIS.equalsIgnoreCase("") ? "0" : TOTALAKSESORIS)));
        txtCashback.setText(CASHBACK);
        txtKomisi.setText(KOMISI);
        // txtTotal is only recalculated when the accessory list changes; typing a new cashback
        // does not update it until then.
        txtTotal.setText(TOTAL);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Edit.this, Aksesoris.class);
                intent.putExtra("TYPE", TYPE);
                // Request code 100 is sent, but onActivityResult checks only resultCode, not the
                // request code.
                startActivityForResult(intent, 100);
            }
        });

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the confirmation dialog, so it does not cover the
                // dialog.
                View focused = getCurrentFocus();
                if (focused != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }

                new AlertDialog.Builder(Edit.this)
                        .setMessage("Are you sure you want to Save and Accept this discount request?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                doSimpan();
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    /**
     * Builds two maps: diskon holds the SPK, the trimmed cashback and commission, and one approval
     * flag, and aksesorisDump holds one map per accessory row. db.Close runs whether or not saving
     * succeeds. The screen closes only after both local writes succeed.
     */
    private void doSimpan(){
        HashMap<String, Object> diskon = new HashMap<>();
        HashMap<String, Object> aksesorisDump = new HashMap<>();

        diskon.put("spk_diskon_spk", ID);
        diskon.put("spk_diskon_cashback", txtCashback.getText().toString().trim());
        diskon.put("spk_diskon_komisi", txtKomisi.getText().toString().trim());

        // A supervisor (spv, while the discount's spv flag is still "0") sets only the spv flag.
        // Otherwise the branch head sets the discount status.
        if(akun.akun_level.contains("spv") && SPV.equalsIgnoreCase("0")){
            diskon.put("spk_diskon_spv", "1");
        }
        else{
            diskon.put("spk_diskon_status", "1");
        }

        aksesorisDump.clear();
        for(int i=0; i < dataAksesoris.size(); i++){
            m_master_aksesoris item = dataAksesoris.get(i);
            HashMap<String, Object> aksesoris = new HashMap<>();
            aksesoris.put("spk_aksesoris_spk", ID);
            aksesoris.put("spk_aksesoris_kode", item.aksesoris_id);
            aksesoris.put("spk_aksesoris_nama", item.aksesoris_nama);
            aksesoris.put("spk_aksesoris_harga", item.aksesoris_harga);
            // Rows are keyed by their list index as a string; three rows give keys "0", "1" and
            // "2".
            aksesorisDump.put(String.valueOf(i), aksesoris);
        }

        db.Open();
        // With &&, the accessory dump is not written when setDiskon fails, and nothing is sent to
        // Firebase unless both calls return true.
        if(db.setDiskon(diskon) && db.setDiskonAksesorisDump(aksesorisDump)){
            if(akun.akun_level.contains("spv") && SPV.equalsIgnoreCase("0")){
                // The supervisor branch sets diskon_status "8" and diskon_hapus "0". The
                // branch-head branch below sets both to "1".
                firebase.child("sales").child(UID).child("diskon").child(ID).child("diskon_status").setValue("8");
                firebase.child("sales").child(UID).child("diskon").child(ID).child("diskon_hapus").setValue("0");

                //Send Notification ACC
                HashMap<String, Object> notifData = new HashMap<>();
                Calendar c = Calendar.getInstance();
                // SimpleDateFormat without a locale uses the device's default locale and time zone
                // for the notification time.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                notifData.put("notif_judul", "ACC SPV");
                notifData.put("notif_ket", "Diskon "+ID+" telah diterima oleh Supervisor Anda.");
                notifData.put("notif_kategori", "DISKON");
                notifData.put("notif_tgl", formatter.format(c.getTime()));
                notifData.put("notif_ref", ID);
                // updateChildren merges into notif/UID/ID, so a later approval of the same
                // discount overwrites these same keys.
                firebase.child("notif").child(UID).child(ID).updateChildren(notifData);
            }else {
                firebase.child("sales").child(UID).child("diskon").child(ID).child("diskon_status").setValue("1");
                firebase.child("sales").child(UID).child("diskon").child(ID).child("diskon_hapus").setValue("1");

                //Send Notification ACC
                HashMap<String, Object> notifData = new HashMap<>();
                Calendar c = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                notifData.put("notif_judul", "ACC KACAB");
                notifData.put("notif_ket", "Diskon "+ID+" telah diterima oleh Kepala Cabang Anda.");
                notifData.put("notif_kategori", "DISKON");
                notifData.put("notif_tgl", formatter.format(c.getTime()));
                notifData.put("notif_ref", ID);
                firebase.child("notif").child(UID).child(ID).updateChildren(notifData);
            }
            // setValue replaces the whole "aksesoris" node, so rows removed here are gone there too.
            firebase.child("sales").child(UID).child("diskon").child(ID).child("aksesoris").setValue(aksesorisDump);

            // The diskon map is reused as the payload for "diskon_update", with the accessory rows
            // nested under "aksesoris".
            diskon.put("aksesoris", aksesorisDump);
            diskon.remove("diskon_hapus");
            firebase.child("diskon_update").child(UID).child(ID).updateChildren(diskon);

            AppConfig.DiskonRequestApp.setData();
            finish();
        }
        // Closing runs on both outcomes; after a successful save, finish() has already been called
        // but the method still reaches this line.
        db.Close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 adds a row. HARGA must be a numeric string, or Long.valueOf throws
        // NumberFormatException.
        if(resultCode == 1){
            itemAksesoris = new m_master_aksesoris();
            itemAksesoris.aksesoris_id = data.getStringExtra("ID");
            itemAksesoris.aksesoris_nama = data.getStringExtra("NAMA");
            itemAksesoris.aksesoris_harga =  Long.valueOf(data.getStringExtra("HARGA"));
            dataAksesoris.add(itemAksesoris);
            adapter.notifyDataSetChanged();
            hitungAksesoris();
        }
    }

    /**
     * Sums the accessory prices and rebuilds the total from the current cashback; for example,
     * prices 150000 and 100000 with cashback 100000 give an accessory total of 250000 and a TOTAL
     * of 350000. The sum is held in an int, and the compound += casts each step back to int, so
     * the total must stay below about 2.1 billion.
     */
    private void hitungAksesoris(){
        int totalAksesoris = 0;
        for(m_master_aksesoris item: dataAksesoris) {
            totalAksesoris += item.aksesoris_harga;
        }

        TOTALAKSESORIS = String.valueOf(totalAksesoris);
        // The cashback used here is what is currently typed in txtCashback (empty counts as 0).
        TOTAL = String.valueOf(AppConfig.NullNumber(txtCashback.getText()).longValue() + Long.parseLong(TOTALAKSESORIS));

        lblTAksesoris.setText("Rp " + AppConfig.number(Long.parseLong(TOTALAKSESORIS)));
        txtTotal.setText(TOTAL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // The up button shows the discard prompt and then still passes the item to super.
        if(id==android.R.id.home) {
            promptCancel();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        promptCancel();
    }

    /**
     * OK closes the screen without writing anything locally or to Firebase; CANCEL only dismisses
     * the dialog.
     */
    private void promptCancel(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Are you sure you want to discard this change?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Edit.this.finish();
                    }
                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }
}
