/*
 * Creating the screen calls setData, which asks the server for the sales tables when Launcher
 * reports a connection and then calls getData; without a connection it calls getData directly.
 * getData reads the per-stage counts from Database.getSPKStatus into the nine labels. onResume
 * also calls getData, so on first display the counts come from local data before the sync ends and
 * are read again once it finishes. The three clickable rows only start other screens; the counts
 * change here only when getData runs again.
 */
package id.co.sollaro.salmon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import id.co.sollaro.salmon.lib.Connector;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.sales.SalesMatching;
import id.co.sollaro.salmon.sales.SalesRequest;

import java.util.HashMap;

/**
 * Screen counting the SPKs of the local database by stage. The approval, request and matching rows
 * open their lists, and the counts are read again when this screen comes back to the front.
 */
public class Sales extends AppCompatActivity {
    TextView lblApproval, lblRequest, lblValid, lblInvalid, lblMatching, lblDoReady, lblDo, lblGi, lblCancel;
    LinearLayout btnApproval, btnRequest, btnMatching;
    /**
     * Each getData replaces this map with a new one from the database. It is keyed by stage names
     * such as "APPROVAL" and "CANCEL".
     */
    HashMap<String, Object> status = new HashMap<>();
    Database db;
    Connector conn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Launcher.setCurrentActivity(this);
        db = new Database(this);
        conn = new Connector(this);

        lblApproval = (TextView) findViewById(R.id.lblApproval);
        lblRequest = (TextView) findViewById(R.id.lblRequest);
        lblValid = (TextView) findViewById(R.id.lblValid);
        lblInvalid = (TextView) findViewById(R.id.lblInvalid);
        lblMatching = (TextView) findViewById(R.id.lblMatching);
        lblDoReady = (TextView) findViewById(R.id.lblDoReady);
        lblDo = (TextView) findViewById(R.id.lblDo);
        lblGi = (TextView) findViewById(R.id.lblGi);
        lblCancel = (TextView) findViewById(R.id.lblCancel);

        btnApproval = (LinearLayout) findViewById(R.id.btnApproval);
        btnRequest = (LinearLayout) findViewById(R.id.btnRequest);
        btnMatching = (LinearLayout) findViewById(R.id.btnMatching);
        btnApproval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Sales.this, SalesRequest.class);
                // The "APPROVAL" stage extra opens the approval list. The request row below sends
                // no extra, so SalesRequest uses its own default there.
                i.putExtra("STAGE", "APPROVAL");
                startActivity(i);
            }
        });
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Sales.this, SalesRequest.class);
                startActivity(i);
            }
        });
        btnMatching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Sales.this, SalesMatching.class);
                startActivity(i);
            }
        });

        // The server sync runs only when the screen is created. Returning to it from the opened
        // lists only reads the local counts again.
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lists opened from here sync and change SPKs, so the counts are read again on return.
        getData();
    }

    /**
     * Counts the stored SPKs per stage and shows each count.
     */
    private void getData() {
        // The database is opened just for the count query and closed before the labels are set.
        db.Open();
        status = db.getSPKStatus();
        db.Close();
        // NullString turns a stage missing from the map into an empty label rather than "null".
        // For example, with no "CANCEL" entry, lblCancel shows "".
        lblApproval.setText(AppConfig.NullString(status.get("APPROVAL")));
        lblRequest.setText(AppConfig.NullString(status.get("REQUEST")));
        lblValid.setText(AppConfig.NullString(status.get("VALID")));
        lblInvalid.setText(AppConfig.NullString(status.get("INVALID")));
        lblMatching.setText(AppConfig.NullString(status.get("MATCHING")));
        lblDoReady.setText(AppConfig.NullString(status.get("DOREADY")));
        lblDo.setText(AppConfig.NullString(status.get("DO")));
        lblGi.setText(AppConfig.NullString(status.get("GI")));
        lblCancel.setText(AppConfig.NullString(status.get("CANCEL")));
    }

    /**
     * Syncs the sales tables when online and counts again; a failed sync keeps the stored counts
     * and says so.
     */
    public void setData() {
        // Offline, no request is made and only the stored counts are shown.
        if (Launcher.getInstance().isConnected()) {
            conn.getSales(new Connector.OnCompletedListener() {
                @Override
                public void OnCompleted(Object result) {
                    getData();
                }
                @Override
                public void OnFailed(int code) {
                    // A failed sync still reads the local counts, so the labels keep the last
                    // stored data, and a long toast explains the stale numbers.
                    getData();
                    Toast.makeText(Sales.this, "Your internet not stable,\nSales not updated!", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            getData();
        }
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
