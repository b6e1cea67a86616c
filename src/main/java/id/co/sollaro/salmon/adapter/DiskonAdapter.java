/*
 * Feeds a list view with discount requests, one row per map of column name to value. getView fills
 * the row's labels and turns the two approval codes into one status label. It writes that label
 * back into the row's map and sets up a toolbar menu whose Detail item opens a dialog for that
 * row. The list passed in is kept by reference, so the caller's list receives those "status"
 * entries.
 */
package id.co.sollaro.salmon.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.sollaro.salmon.AppConfig;
import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.diskon.DetailDialogFragment;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.model.m_auth;

import java.util.ArrayList;
import java.util.HashMap;

public class DiskonAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    private Context context;
    private HashMap<String, Object> item;
    /**
     * Being static, this Database is shared by every DiskonAdapter, and each constructor call
     * replaces it with one built on the newest context.
     */
    static Database db;
    private m_auth auth;
    private DiskonAdapter.OnUpdateListener listener;
    private DiskonAdapter.OnMenuClickListener menulistener;

    public DiskonAdapter(Context _context, ArrayList<HashMap<String, Object>> data, DiskonAdapter.OnUpdateListener listener)
    {
        this.context = _context;
        this.data = data;
        this.db = new Database(this.context);
        this.auth = new m_auth(this.context);
        this.listener = listener;
    }

    public void setOnMenuClickListener(DiskonAdapter.OnMenuClickListener listener)
    {
        menulistener = listener;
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
        // Each call inflates a fresh diskon_item row, so every label and listener below is set
        // again on every redraw.
        View v = LayoutInflater.from(this.context).inflate(R.layout.diskon_item, parent, false);

        Toolbar toolbar = v.findViewById(R.id.card_toolbar);
        toolbar.inflateMenu(R.menu.menu_sales);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if(menuItem.getItemId() == R.id.action_detail)
                {
                    // The shared item field is reloaded from position because later getView calls
                    // may have pointed it at another row before the menu is tapped.
                    item = data.get(position);
                    DetailDialogFragment dialog = new DetailDialogFragment(item, auth.getAkun());
                    // The context must be a FragmentActivity, or this cast throws
                    // ClassCastException when Detail is tapped.
                    dialog.show(((FragmentActivity)context).getSupportFragmentManager(), "DETAIL");
                }
                // Returning false tells the toolbar the click was not consumed.
                return false;
            }
        });

        TextView lblNama = v.findViewById(R.id.lblNama);
        TextView lblTanggal = v.findViewById(R.id.lblTanggal);
        TextView lblSales = v.findViewById(R.id.lblSales);
        TextView lblTeam = v.findViewById(R.id.lblTeam);
        TextView lblSPK = v.findViewById(R.id.lblSPK);
        TextView lblStatus = v.findViewById(R.id.lblStatus);
        TextView lblDiskon = v.findViewById(R.id.lblDiskon);

        item = data.get(position);
        lblNama.setText(item.get("spk_pel_nama").toString());
        lblTanggal.setText(AppConfig.formatDatetime(item.get("spk_diskon_tgl").toString()));
        lblSales.setText(item.get("spk_sales_nama").toString());
        lblTeam.setText(item.get("spk_team_nama").toString());
        lblSPK.setText(item.get("spk_id").toString());

        // The KACAB rejection code is checked before the SPV one, so a row rejected by both shows
        // REJECTED KACAB. For status "0" with spv "1" the label is REQUEST KACAB. A pair no branch
        // covers, such as "1" with "0", keeps the layout's own text.
        String status = item.get("spk_diskon_status").toString();
        if(status.equalsIgnoreCase("9")){
            lblStatus.setText("REJECTED KACAB");
        }else if(item.get("spk_diskon_spv").toString().equalsIgnoreCase("9")){
            lblStatus.setText("REJECTED SPV");
        }else if(status.equalsIgnoreCase("1") && item.get("spk_diskon_spv").toString().equalsIgnoreCase("1")){
            lblStatus.setText("APPROVED");
        }else if(status.equalsIgnoreCase("0") && item.get("spk_diskon_spv").toString().equalsIgnoreCase("0")){
            lblStatus.setText("REQUEST SPV");
        }else if(status.equalsIgnoreCase("0") && item.get("spk_diskon_spv").toString().equalsIgnoreCase("1")){
            lblStatus.setText("REQUEST KACAB");
        }
        // Since item is this same map, the dialog opened later receives the computed label under
        // "status".
        this.data.get(position).put("status", lblStatus.getText().toString());
        // Cashback and accessories are each read through AppConfig.NullNumber as ints and added,
        // so 500000 and 250000 show "Rp " plus AppConfig.number(750000).
        lblDiskon.setText("Rp "+AppConfig.number(AppConfig.NullNumber(item.get("spk_diskon_cashback")).intValue() + AppConfig.NullNumber(item.get("total_aksesoris")).intValue()));

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view)
            {
                item = data.get(position);
            }
        });

        return v;
    }

    public interface OnUpdateListener
    {
        void onUpdate();
    }

    public interface OnMenuClickListener
    {
        void onMenuClick(HashMap<String, Object> data, int position, Intent intent);
    }
}
