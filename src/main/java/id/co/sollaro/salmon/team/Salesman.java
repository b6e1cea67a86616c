/*
 * Shows a searchable list of salesmen for one team, read from the local database and refreshed
 * from the server when a connection is available. onCreate resolves the team id, wires the adapter
 * and pull-to-refresh, then calls setData. setData asks Connector to sync and, on success, failure
 * or no connection, falls through to getData. getData reloads the shared data list from Database
 * using the current search text CARI and the team TEAM, then switches between list, empty view and
 * loading indicator. Typing in the search box updates CARI and re-queries only the local database.
 */
package id.co.sollaro.salmon.team;

import android.app.SearchManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import id.co.sollaro.salmon.AppConfig;
import id.co.sollaro.salmon.Launcher;
import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.adapter.SalesmanAdapter;
import id.co.sollaro.salmon.lib.Connector;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.lib.PromptInfo;
import id.co.sollaro.salmon.model.m_auth;

import java.util.ArrayList;
import java.util.HashMap;

public class Salesman extends AppCompatActivity {
    m_auth auth;
    Database db;
    Connector conn;
    SwipeRefreshLayout layout;
    ListView lvData;
    LinearLayout empty;
    ProgressBar loading;
    RelativeLayout layoutContent;

    /**
     * CARI holds the current search text and TEAM the team id; both are passed to every database
     * query in getData.
     */
    String CARI = "", TEAM = "";
    /**
     * Handed to the adapter in onCreate, then cleared and passed to the database query on each
     * getData call.
     */
    ArrayList<HashMap<String, Object>> data = new ArrayList<>();
    SalesmanAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_salesman);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Launcher.setCurrentActivity(this);
        db = new Database(this);
        conn = new Connector(this);
        auth = new m_auth(this);

        // When the ID extra is empty, the logged-in account's team id is used instead, so the
        // screen defaults to the user's own team.
        TEAM = getIntent().getStringExtra("ID");
        if (AppConfig.NullString(TEAM).equalsIgnoreCase("")) {
            TEAM = String.valueOf(auth.getAkun().akun_tim_id);
        }

        lvData = (ListView) findViewById(R.id.lvData);
        // The adapter's update callback re-reads only the local database and does not contact the
        // server.
        adapter = new SalesmanAdapter(this, data, new SalesmanAdapter.OnUpdateListener() {
            @Override
            public void onUpdate() {
                getData();
            }
        });
        lvData.setAdapter(adapter);

        layoutContent = (RelativeLayout) findViewById(R.id.layoutContent);
        empty = (LinearLayout) findViewById(R.id.empty);
        loading = (ProgressBar) findViewById(R.id.loading);

        layout = (SwipeRefreshLayout) findViewById(R.id.layout);
        layout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, android.R.color.white);
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
                // The spinner is cleared after a fixed 2000 ms whether or not the sync has
                // finished; the list itself is refreshed when setData's callback runs.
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

    private void getData() {
        // Cleared first so repeated searches or refreshes do not append to the previous results.
        data.clear();
        // The database is opened just for this query and closed again right after.
        db.Open();
        data = db.getSalesman(data, CARI, TEAM);
        db.Close();

        adapter.notifyDataSetChanged();

        loading.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);

        // A search with no matches gives a size of 0, which hides the list and shows the empty
        // view.
        if (data.size() > 0) {
            lvData.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        } else {
            lvData.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
    }

    private void setData() {
        // With no connection the server sync is skipped and the cached local rows are shown.
        if (Launcher.getInstance().isConnected()) {
            conn.getSalesman(new Connector.OnCompletedListener() {
                @Override
                public void OnCompleted(Object result) {
                    getData();
                }
                @Override
                public void OnFailed(int errorCode) {
                    // A failed sync still shows whatever rows are already stored locally before
                    // warning the user.
                    getData();
                    new PromptInfo(Salesman.this, "Your internet not stable,\nContact not updated!").show();
                }
            });
        } else {
            getData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                //noinspection ConstantConditions
                inputManager.hideSoftInputFromWindow(
                        searchView.getApplicationWindowToken(),
                        0);
                // Returning false keeps SearchView's default close behaviour of clearing and
                // dismissing the field.
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // close search soft keyboard
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                //noinspection ConstantConditions
                inputManager.hideSoftInputFromWindow(searchView.getApplicationWindowToken(),
                        0);
                // Returning true marks the submit as handled, so SearchView does not run its
                // default search action; filtering has already happened in onQueryTextChange.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every keystroke against the local database only.
                CARI = newText;
                getData();
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The focused view can be null, so the keyboard is hidden only when one exists before the
        // activity finishes.
        if (id == android.R.id.home) {
            View view = this.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
