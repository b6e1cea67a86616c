package id.co.sollaro.salmon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.co.sollaro.salmon.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * RecyclerView adapter for stock units. Labels are looked up once per holder and filled again on
 * every bind.
 */
public class StockAdapter extends RecyclerView.Adapter<StockAdapter.ViewHolder> {

    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    private Context context;
    private HashMap<String, Object> item;

    public StockAdapter(Context context, ArrayList<HashMap<String, Object>> data)
    {
        this.context = context;
        // Keeps the caller's list itself. Changes to it must be followed by the matching notify
        // call, because holders read it by position.
        this.data = data;
    }

    //Provide a reference to the views for each data item
    //Complex data items may need more than one view per item, and
    //you provide access to all the views for a data item in a view holder
    class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        protected TextView lblDH;
        protected TextView lblMachine;
        protected TextView lblChassis;
        protected TextView lblType;
        protected TextView lblWarna;
        protected TextView lblTahun;

        public ViewHolder(View itemView) {
            // We also create a constructor that accepts the entire item row
            // and does the view lookups to find each subview
            super(itemView);

            lblDH = itemView.findViewById(R.id.lblDH);
            lblMachine = itemView.findViewById(R.id.lblMachine);
            lblChassis = itemView.findViewById(R.id.lblChassis);
            lblType = itemView.findViewById(R.id.lblType);
            lblWarna = itemView.findViewById(R.id.lblWarna);
            lblTahun = itemView.findViewById(R.id.lblTahun);
        }

        /**
         * Overwrites the adapter's shared item field. All six keys must be present and non-null,
         * since toString is called on each.
         */
        public void onBind(int position) {
            // Bindview Action
            item = data.get(position);
            lblDH.setText(item.get("dh").toString());
            lblMachine.setText(item.get("no_machine").toString());
            lblChassis.setText(item.get("no_chassis").toString());
            lblType.setText(item.get("type").toString());
            lblWarna.setText(item.get("warna").toString());
            lblTahun.setText(item.get("tahun").toString());
        }
    }

    @Override
    public StockAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View v = LayoutInflater.from(this.context).inflate(R.layout.stock_item, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new StockAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StockAdapter.ViewHolder holder, final int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener
    {
        void onItemClick(HashMap<String, Object> data, int position);
    }
}
