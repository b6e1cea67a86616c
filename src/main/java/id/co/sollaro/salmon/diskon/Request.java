/*
 * A fragment listing pending discount requests from the local Database, with no search term.
 * setData refreshes sales through Connector when Launcher reports a connection. The list is
 * reloaded from the database immediately and again when that request completes or fails, and
 * getData switches between the list and the empty view. Swipe-to-refresh and the adapter's update
 * callback both route through setData.
 */
package id.co.sollaro.salmon.diskon;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import id.co.sollaro.salmon.Launcher;
import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.adapter.DiskonAdapter;
import id.co.sollaro.salmon.lib.Connector;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.lib.PromptInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class Request extends Fragment {
    public Database db;
    Connector conn;

    DiskonAdapter adapter;
    SwipeRefreshLayout layout;
    RelativeLayout layoutContent;
    ListView lvData;
    LinearLayout empty;
    ProgressBar loading;

    private ArrayList<HashMap<String, Object>> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        db = new Database(getContext());
        conn = new Connector(getContext());
        View view = inflater.inflate(R.layout.fragment_diskon_request, container, false);
        loading = (ProgressBar)view.findViewById(R.id.loading);
        layoutContent = (RelativeLayout)view.findViewById(R.id.layoutContent);
        empty = (LinearLayout)view.findViewById(R.id.empty);

        layout = (SwipeRefreshLayout) view.findViewById(R.id.layout);
        layout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, android.R.color.white);
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                setData();
                // The refresh spinner is stopped after a fixed 2000 ms, independent of when the
                // sales request ends.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        lvData = (ListView)view.findViewById(R.id.lvData);
        adapter = new DiskonAdapter(getContext(), data, new DiskonAdapter.OnUpdateListener() {
            @Override
            public void onUpdate() {
                setData();
            }
        });
        lvData.setAdapter(adapter);

        layoutContent.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        setData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void getData(){
        data.clear();

        db.Open();
        // The empty string is the search term, so every request row the query returns is listed.
        // The result replaces data, and the adapter is notified before the database is closed.
        data = db.getRequestDiskon(data, ""); adapter.notifyDataSetChanged();
        db.Close();
        loading.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);

        // Check whether the result is empty
        if(data.size() > 0){ lvData.setVisibility(View.VISIBLE); empty.setVisibility(View.GONE); }
        else{ lvData.setVisibility(View.GONE); empty.setVisibility(View.VISIBLE); }
    }

    public void setData(){
        // The local query runs at once and again after getSales completes or fails, so the list
        // shows cached rows first. Offline, only the local query runs.
        if(Launcher.getInstance().isConnected()){
            conn.getSales(new Connector.OnCompletedListener() {
                @Override
                public void OnCompleted(Object result) {
                    getData();
                }

                @Override
                public void OnFailed(int errorCode) {
                    getData();
                    // A fragment already left (its screen closed) has no context to show it in.
                    if (getContext() != null) new PromptInfo(getContext(), "Your internet not stable,\nSales not updated!").show();
                }
            });
            getData();
        } else {
            getData();
        }
    }
}
