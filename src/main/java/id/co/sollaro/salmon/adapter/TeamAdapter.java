/*
 * Lists sales teams in a BaseAdapter, showing each team's name, city and supervisor from a map per
 * row. Both the whole row and its detail button start the Salesman activity with the team's id.
 * The data list is held by reference, and getCount follows its current size.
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
import id.co.sollaro.salmon.team.Salesman;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    private Context context;
    private HashMap<String, Object> item;
    /**
     * Static, so one Database is shared by all TeamAdapters, and each constructor call replaces
     * it.
     */
    static Database db;
    private OnUpdateListener listener;

    public TeamAdapter(Context _context, ArrayList<HashMap<String, Object>> data, OnUpdateListener listener)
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
        // Each call inflates a new team_item row, so its listeners are attached again on every
        // redraw.
        View v = LayoutInflater.from(this.context).inflate(R.layout.team_item, parent, false);

        TextView lblNama = v.findViewById(R.id.lblNama);
        TextView lblKota = v.findViewById(R.id.lblKota);
        TextView lblSPV = v.findViewById(R.id.lblSPV);
        LinearLayout btnDetail = v.findViewById(R.id.btnDetail);

        item = data.get(position);
        lblNama.setText(item.get("team_nama").toString());
        lblKota.setText(item.get("team_kota").toString());
        lblSPV.setText(item.get("team_spv").toString());

        // A tap anywhere on the row does the same as the detail button below.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view)
            {
                // Reloads item from position because the shared field may point at a later-drawn
                // row by click time.
                item = data.get(position);
                Intent intent = new Intent(context, Salesman.class);
                // team_id goes through AppConfig.NullString before it is passed as the "ID" extra.
                intent.putExtra("ID", AppConfig.NullString(item.get("team_id")));
                context.startActivity(intent);
            }
        });

        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view)
            {
                // Same reload as the row listener, for the same reason.
                item = data.get(position);
                Intent intent = new Intent(context, Salesman.class);
                intent.putExtra("ID", AppConfig.NullString(item.get("team_id")));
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
