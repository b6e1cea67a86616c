/*
 * Shows the stock list for the signed-in account, read from the local database and refreshed from
 * the server first when a connection is available. onCreate wires the RecyclerView and
 * pull-to-refresh, shows the spinner and calls setData. setData starts Connector.getStockUnit when
 * online and ends in getData on success, on failure and when offline. getData reloads rows
 * filtered by CARI and chooses between the list with its count footer and the empty view. Typing
 * in the search box updates CARI and calls getData directly, so searching never touches the
 * network.
 */
package id.co.sollaro.salmon;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import id.co.sollaro.salmon.adapter.StockAdapter;
import id.co.sollaro.salmon.lib.Connector;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.lib.PromptInfo;
import id.co.sollaro.salmon.model.m_akun;
import id.co.sollaro.salmon.model.m_auth;

import java.util.ArrayList;
import java.util.HashMap;

public class Stock extends AppCompatActivity {
    RelativeLayout layoutContent;
    RecyclerView lvData;
    TextView lblJumlah;
    ProgressBar loading;
    LinearLayout layoutFooter,empty;

    /**
     * Current search filter, passed to db.getStok on every reload; it starts empty and is replaced
     * by onQueryTextChange on each keystroke.
     */
    String CARI="";
   /**
    * Replaced in onCreate by the account returned from auth.getAkun().
    */
   m_akun akun=new m_akun();
    StockAdapter adapter;
    SwipeRefreshLayout layout;
    /**
     * This list instance is handed to StockAdapter in onCreate; getData clears and refills it,
     * then notifies the adapter.
     */
    ArrayList<HashMap<String,Object>> data=new ArrayList<>();
    m_auth auth;
    Database db;
    Connector conn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Launcher.setCurrentActivity(this);
        auth=new m_auth(this);
        akun=auth.getAkun();
        db=new Database(this);
        conn=new Connector(this);
        lblJumlah=(TextView)findViewById(R.id.lblJumlah);

        lvData=(RecyclerView)findViewById(R.id.lvData);
        LinearLayoutManager lm=new LinearLayoutManager(Stock.this);
        // The adapter receives the same list object as the data field, so it shows whatever
        // getData has put there once notifyDataSetChanged runs.
        adapter=new StockAdapter(Stock.this,data);
        lvData.setHasFixedSize(true);
        lvData.setLayoutManager(lm);
        lvData.setAdapter(adapter);
        empty=(LinearLayout)findViewById(R.id.empty);
        layoutFooter=(LinearLayout)findViewById(R.id.layoutFooter);
        loading=(ProgressBar)findViewById(R.id.loading);
        layoutContent=(RelativeLayout)findViewById(R.id.layoutContent);

        layout=(SwipeRefreshLayout)findViewById(R.id.layout);
        layout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, android.R.color.white);
        // A pull re-syncs the data, but the spinner is stopped after a fixed 2000 ms rather than
        // when the sync callback arrives.
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        // Content stays hidden behind the progress bar until the first getData call swaps them.
        layoutContent.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);

        setData();
    }
    /**
     * Clears the list, fills it from the local database with rows matching CARI between Open and
     * Close, and notifies the adapter. It runs after every sync attempt and on every search
     * keystroke.
     */
    private void getData(){
        data.clear();
        db.Open();
        data=db.getStok(data,CARI);
        adapter.notifyDataSetChanged();
        db.Close();
        loading.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);
        // With zero rows the list and the count footer are hidden and the empty view shown.
        if(data.size()>0){
            // The footer shows the number of loaded rows; for example, 12 rows put "12" in
            // lblJumlah.
            lblJumlah.setText(AppConfig.NullString(data.size()));
            layoutFooter.setVisibility(View.VISIBLE);
            lvData.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }else{
            layoutFooter.setVisibility(View.GONE);
            lvData.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
    }
    /**
     * When Launcher reports a connection, asks Connector to refresh stock units, then reloads the
     * local list whichever way the request ends. On failure it also warns that the list may be
     * stale. When offline it reloads local data at once.
     */
    private void setData(){
        if(Launcher.getInstance().isConnected()) {
            conn.getStockUnit(new Connector.OnCompletedListener() {
                @Override
                public void OnCompleted(Object result) {
                    getData();
                }
                @Override
                public void OnFailed(int code) {
                    getData();
                    new PromptInfo(Stock.this,"Your internet not stable,\nStock Unit not updated!").show();
                }
            });
        }else{
            getData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search,menu);
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView)menu.findItem(R.id.action_search).getActionView();
        // Binds the SearchView to this activity's searchable configuration from the SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Closing the search hides the keyboard; returning false lets SearchView run its own close
        // handling.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(searchView.getApplicationWindowToken(), 0);
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Filters on every change against the local database; clearing the box sets CARI to an
            // empty query.
            public boolean onQueryTextChange(String query) {
                CARI = query;
                getData();
                return true;
            }

            // Submitting only hides the keyboard, because the list was already filtered on each
            // change; returning true marks the submit as handled.
            public boolean onQueryTextSubmit(String query) {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(searchView.getApplicationWindowToken(), 0);
                return true;
            }
        });
        return true;
    }

    /**
     * Nothing is reloaded on resume; the list changes only through setData, pull-to-refresh or the
     * search box.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()){
            // Home hides the keyboard if a view has focus, reports RESULT_CANCELED to the caller
            // and finishes; the case is the last one in the switch, so control then reaches the
            // super call.
            case android.R.id.home:
            {
                View view =Stock.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);

    }
}
