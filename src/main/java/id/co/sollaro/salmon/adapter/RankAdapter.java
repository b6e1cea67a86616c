/*
 * Builds a ranked list in a BaseAdapter, one row per map holding a name, a team and points. The
 * order of the given list is the ranking, because nothing here sorts it. The top three positions
 * show medal images, and the rest show their rank as a number.
 */
package id.co.sollaro.salmon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import id.co.sollaro.salmon.AppConfig;
import id.co.sollaro.salmon.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RankAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    private Context context;
    private HashMap<String, Object> item;

    public RankAdapter(Context _context, ArrayList<HashMap<String, Object>> data)
    {
        this.context = _context;
        this.data = data;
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

    public View getView(final int position, View view, ViewGroup parent) {
        // A new rank_item row is inflated on every call, so both views' visibility is set
        // explicitly below and never carried over from an earlier row.
        View v = LayoutInflater.from(this.context).inflate(R.layout.rank_item, parent, false);

        TextView lblNama = v.findViewById(R.id.lblNama);
        TextView lblTim = v.findViewById(R.id.lblTim);
        TextView lblPoin = v.findViewById(R.id.lblPoin);
        TextView lblRank = v.findViewById(R.id.lblRank);
        ImageView imgRank = v.findViewById(R.id.imgRank);

        item = data.get(position);
        lblNama.setText(item.get("rank_nama").toString());
        lblTim.setText(item.get("rank_tim").toString());
        // Points are read through AppConfig.NullNumber, cut to an int and formatted by
        // AppConfig.number.
        lblPoin.setText(AppConfig.number(AppConfig.NullNumber(item.get("rank_poin")).intValue()));

        // Each of the three medal branches shows the image and hides the number, so a row never
        // shows both.
        if(position == 0)
        {
            imgRank.setImageResource(R.drawable.ic_first);
            imgRank.setVisibility(View.VISIBLE);
            lblRank.setVisibility(View.GONE);
        }else if(position == 1) {
            imgRank.setImageResource(R.drawable.ic_second);
            imgRank.setVisibility(View.VISIBLE);
            lblRank.setVisibility(View.GONE);
        }else if(position == 2) {
            imgRank.setImageResource(R.drawable.ic_third);
            imgRank.setVisibility(View.VISIBLE);
            lblRank.setVisibility(View.GONE);
        }else if(position > 2)
        {
            // Positions are zero-based, so the fourth row, position 3, shows "4".
            lblRank.setText(String.valueOf(position + 1));
            lblRank.setVisibility(View.VISIBLE);
            imgRank.setVisibility(View.GONE);
        }

        return v;
    }
}
