/*
 * Lists salesmen in a BaseAdapter, showing each one's name and grade from a map per row. Only the
 * row's detail button reacts to taps, and it starts the DetailSalesman activity for that salesman.
 */
package id.co.sollaro.salmon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.sollaro.salmon.AppConfig;
import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.team.DetailSalesman;

import java.util.ArrayList;
import java.util.HashMap;

public class SalesmanAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    private Context context;
    private HashMap<String, Object> item;
    /**
     * Static, so every SalesmanAdapter shares one Database, and each new adapter replaces it.
     */
    static Database db;
    private OnUpdateListener listener;

    public SalesmanAdapter(Context _context, ArrayList<HashMap<String, Object>> data, OnUpdateListener listener)
    {
        this.context = _context;
        this.data = data;
        this.db = new Database(this.context);
        this.listener = listener;
    }

    public int getCount() {
        return this.data.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new salesman_item row is inflated on each call and filled from the map at position.
        View v = LayoutInflater.from(this.context).inflate(R.layout.salesman_item, parent, false);

        TextView lblNama = v.findViewById(R.id.lblNama);
        TextView lblGrade = v.findViewById(R.id.lblGrade);
        LinearLayout btnDetail = v.findViewById(R.id.btnDetail);

        item = data.get(position);
        lblNama.setText(item.get("sales_nama").toString());
        lblGrade.setText(item.get("sales_grade").toString());

        // Only btnDetail gets a listener, so tapping elsewhere on the row does nothing here.
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view)
            {
                // Reloads item from position because the shared field may hold a later-drawn row
                // by the time of the tap.
                item = data.get(position);
                Intent intent = new Intent(context, DetailSalesman.class);
                // sales_uid goes through AppConfig.NullString before it is passed as the "UID"
                // extra.
                intent.putExtra("UID", AppConfig.NullString(item.get("sales_uid")));
                context.startActivity(intent);
            }
        });

        return v;
    }

    public interface OnUpdateListener
    {
        void onUpdate();
    }
}
