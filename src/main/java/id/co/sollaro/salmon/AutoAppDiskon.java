// The monthly limit under which discounts are approved automatically, and the limits of past months.
package id.co.sollaro.salmon;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import id.co.sollaro.salmon.lib.Database;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Shows and sets this month's limit for automatic discount approval, with the limits of past
 * months below.
 */
public class AutoAppDiskon extends AppCompatActivity {
    /**
     * The labels in the header show this month's period and limit, and the empty view is shown in
     * place of the log when the log has no rows.
     */
    TextView lblPeriode, lblLimit, empty;
    EditText txtLimit;
    Button btnSimpan;
    ListView lvData;

    SimpleAdapter adapter;
    /**
     * The adapter keeps this same list object, so getData clears it and has the database fill it
     * in place. Each row needs "periode" and "limit" keys for the two text lines.
     */
    ArrayList<HashMap<String, Object>> data = new ArrayList<>();
    Database db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_app_diskon);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Auto Approval Diskon");
        Launcher.setCurrentActivity(this);

        db = new Database(this);

        lblPeriode = (TextView) findViewById(R.id.lblPeriode);
        lblLimit = (TextView) findViewById(R.id.lblLimit);
        txtLimit = (EditText) findViewById(R.id.txtLimit);
        btnSimpan = (Button) findViewById(R.id.btnSimpan);
        empty = (TextView) findViewById(R.id.empty);

        lvData = (ListView) findViewById(R.id.lvData);
        // Each log row shows "periode" in the first text line and "limit" in the second.
        adapter = new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
                new String[]{"periode", "limit"}, new int[]{android.R.id.text1, android.R.id.text2});
        lvData.setAdapter(adapter);
        lvData.setEmptyView(empty);

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String limit = txtLimit.getText().toString().trim();

                // The input is trimmed, so spaces alone count as empty. No check is made that it
                // is a number, and the text is stored as typed.
                if (limit.equals("")) {
                    Toast.makeText(AutoAppDiskon.this, "Limit tidak boleh kosong", Toast.LENGTH_SHORT).show();
                    txtLimit.requestFocus();
                    return;
                }

                // Year and month as plain numbers, the way Database looks this month up.
                Calendar calendar = Calendar.getInstance();
                HashMap<String, Object> item = new HashMap<>();
                item.put("auto_tahun", String.valueOf(calendar.get(Calendar.YEAR)));
                // Calendar.MONTH starts at 0, so one is added: May is MONTH 4, which is stored as
                // "5".
                item.put("auto_bulan", String.valueOf(calendar.get(Calendar.MONTH) + 1));
                item.put("auto_limit", limit);

                // The database is opened just for this write and closed right after it.
                db.Open();
                boolean saved = db.setLimitDiskon(item);
                db.Close();

                if (saved) {
                    Toast.makeText(AutoAppDiskon.this, "Limit berhasil disimpan", Toast.LENGTH_SHORT).show();
                    // After a successful save the field is cleared and the screen is reloaded, so
                    // the header and the log show the new limit.
                    txtLimit.setText("");
                    getData();
                } else {
                    Toast.makeText(AutoAppDiskon.this, "Limit gagal disimpan", Toast.LENGTH_SHORT).show();
                }
            }
        });

        getData();
    }

    /**
     * Reads this month's limit and the log of all months in one open session, then fills the
     * header and the list.
     */
    private void getData() {
        db.Open();
        HashMap<String, Object> current = db.getCurrentLimitDiskon();
        data.clear();
        db.getLogLimitDiskon(data);
        db.Close();

        // An empty map means no limit has been set for this month. The header then builds the
        // period itself: MONTH 4 in 2024 indexes bulan to give "Mei 2024", and the limit reads
        // "Belum diatur".
        if (current.size() > 0) {
            lblPeriode.setText(current.get("periode").toString());
            lblLimit.setText(current.get("limit").toString());
        } else {
            Calendar calendar = Calendar.getInstance();
            lblPeriode.setText(AppConfig.bulan[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR));
            lblLimit.setText("Belum diatur");
        }

        // The rows were refilled in place above, so the adapter only needs to be told to redraw.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes this screen.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
