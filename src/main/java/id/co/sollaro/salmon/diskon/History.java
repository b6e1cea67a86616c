/*
 * A fragment listing the discount history stored in the local Database, filtered by a date range
 * that defaults to the whole current year. setData asks Connector for fresh sales data when
 * Launcher reports a connection, and it reloads the list from the database both immediately and
 * when that request completes or fails. getData runs the query and switches between the list and
 * the empty view. The filter and clear buttons query the local database only, while
 * swipe-to-refresh and the adapter's update callback go through setData.
 */
package id.co.sollaro.salmon.diskon;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import id.co.sollaro.salmon.AppConfig;
import id.co.sollaro.salmon.Launcher;
import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.adapter.DiskonAdapter;
import id.co.sollaro.salmon.lib.Connector;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.lib.DatePickerFragment;
import id.co.sollaro.salmon.lib.PromptInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class History extends Fragment {
    public Database db;
    Connector conn;

    DiskonAdapter adapter;
    SwipeRefreshLayout layout;
    RelativeLayout layoutContent;
    ListView lvData;
    LinearLayout empty;
    ProgressBar loading;

    /**
     * CARI is passed to the query as the search term and stays empty here. FROM and TO hold the
     * dates in the same dd/MM/yyyy text form as the fields.
     */
    String CARI="", FROM="", TO="";

    private ArrayList<HashMap<String, Object>> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        db = new Database(getContext());
        conn = new Connector(getContext());
        View view = inflater.inflate(R.layout.fragment_diskon_history, container, false);
        loading = (ProgressBar)view.findViewById(R.id.loading);
        layoutContent = (RelativeLayout)view.findViewById(R.id.layoutContent);
        empty = (LinearLayout)view.findViewById(R.id.empty);

        layout = (SwipeRefreshLayout) view.findViewById(R.id.layout);
        layout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, android.R.color.white);
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                setData();
                // The refresh spinner is stopped after a fixed 2000 ms, whether or not the sales
                // request has finished.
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

        //set default date filter
        FROM = "01/01/" + Calendar.getInstance().get(Calendar.YEAR);
        TO = "31/12/" + Calendar.getInstance().get(Calendar.YEAR);

        //filter
        final EditText txtDari = (EditText)view.findViewById(R.id.txtDari);
        final EditText txtKe = (EditText)view.findViewById(R.id.txtKe);
        txtDari.setText(FROM);
        txtKe.setText(TO);

        ImageView btnDari = (ImageView)view.findViewById(R.id.btnDari);
        ImageView btnKe = (ImageView)view.findViewById(R.id.btnKe);
        txtDari.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { showPicker(txtDari); } });
        txtKe.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { showPicker(txtKe); } });
        btnDari.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { showPicker(txtDari); } });
        btnKe.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { showPicker(txtKe); } });

        ImageView btnFilter = (ImageView)view.findViewById(R.id.btnFilter);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // An empty field keeps the previous FROM or TO instead of clearing that bound.
                if(!txtDari.getText().toString().trim().equalsIgnoreCase("")){ FROM = AppConfig.NullString(txtDari.getText()); }
                if(!txtKe.getText().toString().trim().equalsIgnoreCase("")){ TO = AppConfig.NullString(txtKe.getText()); }

                // Filtering reads only the local database and makes no server request.
                getData();
            }
        });
        ImageView btnClear = (ImageView)view.findViewById(R.id.btnClear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                FROM = "01/01/" + Calendar.getInstance().get(Calendar.YEAR);
                TO = "31/12/" + Calendar.getInstance().get(Calendar.YEAR);

                txtDari.setText(FROM);
                txtKe.setText(TO);

                getData();
            }
        });

        setData();
        return view;
    }

    public void showPicker(EditText editText) {
        DatePickerFragment date = new DatePickerFragment(editText);
        date.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    public void getData(){
        // The list is cleared before querying, and the result is assigned back to data. The
        // adapter is notified right after, while the database is still open.
        data.clear();

        db.Open();
        data = db.getHistoryDiskon(data, CARI, FROM, TO); adapter.notifyDataSetChanged();
        db.Close();
        // The first completed query replaces the initial loading spinner with the content.
        loading.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);

        // Check whether the result is empty
        if(data.size() > 0){ lvData.setVisibility(View.VISIBLE); empty.setVisibility(View.GONE); }
        else{ lvData.setVisibility(View.GONE); empty.setVisibility(View.VISIBLE); }
    }

    public void setData(){
        // getData runs at once with the local rows and again when getSales completes or fails, so
        // cached rows appear first and are replaced when the refresh ends. Offline, only the local
        // query runs.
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
