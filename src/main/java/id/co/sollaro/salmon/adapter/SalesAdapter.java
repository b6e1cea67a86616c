/*
 * Feeds a list view with sales orders, one row per map of column name to value. getView fills the
 * customer, sales and vehicle labels and works out one status label from the cancel, approval and
 * progress fields. It also sets a payment label and a discount label, and writes the status label
 * back into the row's map. Tapping a row opens the sales detail dialog for it. The list is held by
 * reference, so the caller's list receives those "status" entries.
 */
package id.co.sollaro.salmon.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import id.co.sollaro.salmon.AppConfig;
import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.model.m_auth;
import id.co.sollaro.salmon.sales.DetailDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class SalesAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    private Context context;
    private HashMap<String, Object> item;
    /**
     * Static, so all SalesAdapters share one Database, and each constructor call replaces it.
     */
    static Database db;
    private m_auth auth;
    private OnUpdateListener listener;
    private OnMenuClickListener menulistener;

    public SalesAdapter(Context _context, ArrayList<HashMap<String, Object>> data, OnUpdateListener listener)
    {
        this.context = _context;
        this.data = data;
        this.db = new Database(this.context);
        this.auth = new m_auth(this.context);
        this.listener = listener;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener)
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
        // Each call inflates a new sales_item row and sets every label again.
        View v = LayoutInflater.from(this.context).inflate(R.layout.sales_item, parent, false);

        TextView lblNama = v.findViewById(R.id.lblNama);
        TextView lblTanggal = v.findViewById(R.id.lblTanggal);
        TextView lblSales = v.findViewById(R.id.lblSales);
        TextView lblTeam = v.findViewById(R.id.lblTeam);
        TextView lblSPK = v.findViewById(R.id.lblSPK);
        TextView lblBayar = v.findViewById(R.id.lblBayar);
        TextView lblLeasing = v.findViewById(R.id.lblLeasing);
        TextView lblStatus = v.findViewById(R.id.lblStatus);
        TextView lblType = v.findViewById(R.id.lblType);
        TextView lblWarna = v.findViewById(R.id.lblWarna);
        TextView lblDiskon = v.findViewById(R.id.lblDiskon);
        ImageView btnDiskon = v.findViewById(R.id.btnDiskon);

        item = data.get(position);
        lblNama.setText(item.get("spk_pel_nama").toString());
        lblTanggal.setText(AppConfig.formatDatetime(item.get("spk_tgl").toString()));
        lblSales.setText(item.get("spk_sales_nama").toString());
        lblSPK.setText(item.get("spk_id").toString());
        lblTeam.setText(item.get("spk_team_nama").toString());
        lblType.setText(item.get("variant_nama").toString());
        lblWarna.setText(item.get("warna_nama").toString());

        String status = item.get("spk_status").toString();
        // Cancel is checked first, so a cancelled order shows Cancel whatever its other codes are.
        if(AppConfig.NullString(item.get("spk_cancel")).equalsIgnoreCase("1")){
            lblStatus.setText("Cancel");
        }else if(status.equalsIgnoreCase("0") && item.get("spk_spv").toString().equalsIgnoreCase("0")){
            lblStatus.setText("Request SPV");
        }else if(status.equalsIgnoreCase("0") && item.get("spk_spv").toString().equalsIgnoreCase("1")){
            lblStatus.setText("Request ADH");
        }else if(status.equalsIgnoreCase("1") && ((item.get("spk_pel_kategori").toString().equalsIgnoreCase("0") && AppConfig.NullNumber(item.get("jumlah")).intValue() > 3500000) || item.get("spk_pel_kategori").toString().equalsIgnoreCase("1")) && AppConfig.NullString(item.get("spk_match_spk")).equalsIgnoreCase("")){
            lblStatus.setText("VALID");
        }else if(status.equalsIgnoreCase("1") && !AppConfig.NullString(item.get("spk_match_spk")).equalsIgnoreCase("") && AppConfig.NullString(item.get("spk_do_spk")).equalsIgnoreCase("")){
            lblStatus.setText("MATCHING");
        }else if(status.equalsIgnoreCase("1") && !AppConfig.NullString(item.get("spk_do_spk")).equalsIgnoreCase("") && AppConfig.NullString(item.get("spk_gi_spk")).equalsIgnoreCase("")){
            lblStatus.setText("DO (Drop Out)");
        }else if(status.equalsIgnoreCase("1") && !AppConfig.NullString(item.get("spk_gi_spk")).equalsIgnoreCase("")){
            lblStatus.setText("GI (Goood Issued)");
        }else if(status.equalsIgnoreCase("1")){
            lblStatus.setText("INVALID");
        }

        // Only "1" means credit and shows the leasing name. Any other value shows CASH and clears
        // the leasing label.
        if(item.get("spk_pembayaran").toString().equalsIgnoreCase("1"))
        {
            lblBayar.setText("CREDIT");
            lblLeasing.setText(AppConfig.NullString(item.get("leasing_nama")));
        }else{
            lblBayar.setText("CASH");
            lblLeasing.setText("");
        }

        // The map passed to the detail dialog is this same map, so it carries the computed label
        // under "status".
        this.data.get(position).put("status", lblStatus.getText().toString());

        // An empty cashback is tested before the draft flag, so a draft row with no cashback shows
        // Not Set.
        if(AppConfig.NullString(item.get("spk_diskon_cashback")).equalsIgnoreCase("")){
            lblDiskon.setText("Not Set");
            btnDiskon.setVisibility(View.GONE);
        }else if(item.get("spk_diskon_draft").toString().equalsIgnoreCase("1")){
            lblDiskon.setText("DRAFT");
        }else{
            // The total adds cashback, accessories and commission, each through
            // AppConfig.NullNumber as ints. For example, 1000000, 200000 and 300000 show "Rp "
            // plus AppConfig.number(1500000).
            lblDiskon.setText("Rp "+AppConfig.number(AppConfig.NullNumber(item.get("spk_diskon_cashback")).intValue() + AppConfig.NullNumber(item.get("total_aksesoris")).intValue() + AppConfig.NullNumber(item.get("spk_diskon_komisi")).intValue()));
            btnDiskon.setVisibility(View.GONE);
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view)
            {
                // Reloads the row from position because the shared item field may hold another row
                // by click time.
                item = data.get(position);
                DetailDialogFragment dialog = new DetailDialogFragment(item, auth.getAkun());
                // Needs the context to be a FragmentActivity, or the cast throws
                // ClassCastException on the tap.
                dialog.show(((FragmentActivity)context).getSupportFragmentManager(), "DETAIL");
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
