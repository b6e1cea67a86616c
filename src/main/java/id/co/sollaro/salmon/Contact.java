package id.co.sollaro.salmon;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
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

import id.co.sollaro.salmon.adapter.ContactAdapter;
import id.co.sollaro.salmon.lib.Connector;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.lib.PromptInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen listing contacts from the local database. It syncs from the server first when online,
 * and the search box filters it by name.
 */
public class Contact extends AppCompatActivity {
    RelativeLayout layoutContent;
    ListView lvData;
    ProgressBar loading;
    LinearLayout empty;
    /**
     * Search text for the local contact query. It starts empty, so the first load is unfiltered.
     */
    String CARI="";

    ContactAdapter adapter;
    SwipeRefreshLayout layout;
    ArrayList<HashMap<String,Object>> data=new ArrayList<>();
    Database db;
    Connector conn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Launcher.setCurrentActivity(this);
        db=new Database(this);
        conn=new Connector(this);
        lvData=(ListView)findViewById(R.id.lvData);
        // Deletes in the adapter's sheet call back here, so the list is re-read from the local
        // database after each change.
        adapter=new ContactAdapter(Contact.this,data, new ContactAdapter.OnUpdateListener() {
            @Override
            public void onUpdate() {
                getData();
            }
        });
        lvData.setAdapter(adapter);
        layoutContent=(RelativeLayout)findViewById(R.id.layoutContent);

        empty=(LinearLayout)findViewById(R.id.empty);
        loading=(ProgressBar)findViewById(R.id.loading);

        layout=(SwipeRefreshLayout)findViewById(R.id.layout);
        layout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, android.R.color.white);
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
                // The spinner stops after a fixed 2000 ms, independent of when the sync completes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        // The progress bar covers the content until getData runs for the first time.
        layoutContent.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);

        setData();

    }
    /**
     * Reloads contact rows using CARI and toggles the list and empty views. It runs after each
     * sync attempt, on each keystroke and after row updates.
     */
    private void getData(){
        // The list is cleared because the same list object is handed to the query to fill.
        data.clear();
        db.Open();
        data=db.getKontak(data,CARI);
        db.Close();
        adapter.notifyDataSetChanged();
        loading.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);
        if(data.size()>0){
            lvData.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }else{
            lvData.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
    }
    /**
     * When online, the local copy is shown after the contact sync whether it succeeds or fails. A
     * failure also shows a warning. Offline, the stored rows are shown directly.
     */
    private void setData(){
        if(Launcher.getInstance().isConnected()) {
            conn.getKontak(new Connector.OnCompletedListener() {
                @Override
                public void OnCompleted(Object result) {
                    getData();
                }
                @Override
                public void OnFailed(int code) {
                    getData();
                    new PromptInfo(Contact.this,"Your internet not stable,\nContact not updated!").show();
                }
            });
        }else{
            getData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // contacts.Edit is started from the adapter's bottom sheet, which is dismissed at once, so
        // its result 1 (saved) is handled here.
        if (resultCode == 1) {
            getData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search,menu);
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView)menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(searchView.getApplicationWindowToken(), 0);
                // Returning false lets the search view close normally once the keyboard is hidden.
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Every text change, including clearing to empty, re-runs the local query.
            public boolean onQueryTextChange(String query) {
                CARI = query;
                getData();
                return true;
            }

            // Filtering already happened while typing, so submit only hides the keyboard. True
            // suppresses the default search action.
            public boolean onQueryTextSubmit(String query) {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(searchView.getApplicationWindowToken(), 0);
                return true;
            }
        });
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()){
            case android.R.id.home:
            {
                // No focused view means there is no keyboard to hide.
                View view =Contact.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
            }
        }
        return super.onOptionsItemSelected(item);

    }
}
