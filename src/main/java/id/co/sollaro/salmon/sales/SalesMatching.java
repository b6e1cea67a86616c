/*
 * Shows sales SPK records in the MATCHING stage, read from the local database and filtered by a
 * search text and a date range, in a list with swipe-to-refresh. setData asks Connector.getSales
 * to sync from the server when Launcher reports a connection. getData then reloads rows from
 * Database.getSPK using the shared fields CARI, FROM and TO. getData runs at once and again when
 * the sync completes or fails, so local rows appear without waiting for the network. The date
 * fields, filter and clear buttons, search box and results from opened screens all end in getData
 * or setData.
 */
package id.co.sollaro.salmon.sales;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import id.co.sollaro.salmon.AppConfig;
import id.co.sollaro.salmon.Launcher;
import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.adapter.SalesAdapter;
import id.co.sollaro.salmon.lib.Connector;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.lib.DatePickerFragment;
import id.co.sollaro.salmon.lib.PromptInfo;
import id.co.sollaro.salmon.model.m_akun;
import id.co.sollaro.salmon.model.m_auth;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class SalesMatching extends AppCompatActivity {
    m_auth auth;
    Database db;
    Connector conn;
    Snackbar info;
    ListView lvData;
    SalesAdapter adapter;
    LinearLayout empty;
    ProgressBar loading;
    /**
     * CARI is the search text and FROM/TO the date bounds passed to getSPK. They change only
     * through the search box and the filter and clear buttons, not while the date fields are
     * edited.
     */
    String CARI = "", FROM = "", TO = "";
    m_akun akun = new m_akun();
    SwipeRefreshLayout layout;
    RelativeLayout layoutContent;
    /**
     * Backing list given to the adapter. getData clears it and then stores whatever getSPK returns
     * back into this field.
     */
    ArrayList<HashMap<String, Object>> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_data);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Launcher.setCurrentActivity(this);

        TextView title = findViewById(R.id.title);
        title.setText("Sales Matching");

        auth = new m_auth(this);
        akun = auth.getAkun();
        db = new Database(this);
        conn = new Connector(this);

        lvData = findViewById(R.id.lvData);
        // A change reported from inside the adapter triggers a full sync and reload through
        // setData.
        adapter = new SalesAdapter(this, data, new SalesAdapter.OnUpdateListener() {
            @Override
            public void onUpdate() {
                setData();
            }
        });
        // Screens opened from an item menu use request code 100. onActivityResult reloads only
        // when they come back with result code 1.
        adapter.setOnMenuClickListener(new SalesAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(HashMap<String, Object> data, int index, Intent intent) {
                startActivityForResult(intent, 100);
            }
        });
        lvData.setAdapter(adapter);

        empty = findViewById(R.id.empty);
        loading = findViewById(R.id.loading);
        layoutContent = findViewById(R.id.layoutContent);

        layout = findViewById(R.id.layout);
        layout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimary, android.R.color.white);
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                setData();
                // The spinner is hidden after a fixed 2000 ms, whether or not getSales has
                // finished by then.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        // Content stays hidden behind the progress bar until the first getData call swaps the two.
        layoutContent.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);

        /* range tanggal */
        FROM = "01/01/"+ Calendar.getInstance().get(Calendar.YEAR);
        TO = "31/12/"+ Calendar.getInstance().get(Calendar.YEAR);
        // These assignments replace the whole-year range set just above. Both bounds therefore
        // start at the same value, AppConfig.format(AppConfig.getDate()).
        FROM = AppConfig.format(AppConfig.getDate());
        TO = AppConfig.format(AppConfig.getDate());

        final EditText txtDari = findViewById(R.id.txtDari);
        final EditText txtKe = findViewById(R.id.txtKe);

        txtDari.setText(FROM);
        txtKe.setText(TO);

        ImageView btnDari = findViewById(R.id.btnDari);
        ImageView btnKe = findViewById(R.id.btnKe);

        // Tapping either the text field or its icon opens the same picker, which writes into that
        // EditText.
        txtDari.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showPicker(txtDari);
            }
        });
        txtKe.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showPicker(txtKe);
            }
        });
        btnDari.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showPicker(txtDari);
            }
        });
        btnKe.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showPicker(txtKe);
            }
        });

        ImageView btnFilter = findViewById(R.id.btnFilter);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A blank field keeps the previous bound rather than clearing it. For example,
                // emptying the end field and pressing filter leaves TO at its last value.
                if(!txtDari.getText().toString().trim().equalsIgnoreCase("")) {
                    FROM = AppConfig.NullString(txtDari.getText());
                }
                if(!txtKe.getText().toString().trim().equalsIgnoreCase("")) {
                    TO = AppConfig.NullString(txtKe.getText());
                }
                // Only the local query reruns here, with no server sync.
                getData();
            }
        });

        ImageView btnClear = findViewById(R.id.btnClear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clear resets to the whole current year, for example FROM "01/01/<year>" and TO
                // "31/12/<year>". It shows those values in the fields before reloading.
                FROM = "01/01/"+ Calendar.getInstance().get(Calendar.YEAR);
                TO = "31/12/"+ Calendar.getInstance().get(Calendar.YEAR);

                txtDari.setText(FROM);
                txtKe.setText(TO);

                getData();
            }
        });

        // Initial load: sync when online, and show local rows in either case.
        setData();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result code 1 is Activity.RESULT_FIRST_USER. Any other result, including
        // RESULT_CANCELED, leaves the list as it is.
        if (resultCode == 1) {
            setData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /* pop up kalendar */
    public void showPicker(EditText editText) {
        // The picker fills only the given field. FROM/TO pick up the new date once the filter
        // button is pressed.
        DatePickerFragment mDatePicker = new DatePickerFragment(editText);
        mDatePicker.show(getSupportFragmentManager(), "datePicker");
    }
    /* pengambilan data dari database lokal */
    private void getData() {
        // The list is emptied before querying so that the rows from getSPK are not added to the
        // previous ones.
        data.clear();

        db.Open();
        data = db.getSPK(data, CARI, "MATCHING", FROM, TO);
        adapter.notifyDataSetChanged();
        db.Close();

        loading.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);
        // With no rows, the list is hidden and the empty view is shown in its place.
        if(data.size() > 0) {
            lvData.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        } else {
            lvData.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
    }

    /* mengambil data dari server atau method connector di sy get sales */
    private void setData() {
        // getData runs right after starting getSales and again in OnCompleted or OnFailed. Local
        // rows therefore show at once and are refreshed when the sync ends.
        if(Launcher.getInstance().isConnected()) {
            conn.getSales(new Connector.OnCompletedListener() {
                @Override
                public void OnCompleted(Object output) {
                    getData();
                }

                @Override
                public void OnFailed(int errorCode) {
                    // On failure the local rows are still reloaded, then a prompt warns that sales
                    // were not updated.
                    getData();
                    PromptInfo info = new PromptInfo(getWindow().getContext(),
                            "Your internet not stable,\nSales not updated!");
                    info.show();
                }
            });
            getData();
        } else {
            // Offline, only the local database is read.
            getData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Returning false lets the SearchView go on with its default close handling after the
        // keyboard is hidden.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getApplicationWindowToken(), 0);
                return false;
            }
        });   //Action search
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextChange(String query){
                // Each change to the text reruns the local query with the new filter. The server
                // is not contacted.
                CARI = query;
                getData();
                return true;
            }
            @Override
            public boolean onQueryTextSubmit(String query){
                // Submit only hides the keyboard, since onQueryTextChange has already filtered the
                // list. Returning true marks the query as handled, so no search intent is
                // launched.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getApplicationWindowToken(), 0);
                return true;
            }
        });
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation reports RESULT_CANCELED to the caller before closing.
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
