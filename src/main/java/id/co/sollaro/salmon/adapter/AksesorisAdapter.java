/*
 * Lists accessories by name and price in Rupiah, with a remove button per row that appears only
 * when the adapter was built with enabled set to true. A tap on the button is passed to the
 * listener with the accessory and its position. The adapter does not remove anything itself, so
 * the caller owns changes to the list and any refresh.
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
import id.co.sollaro.salmon.model.m_master_aksesoris;

import java.util.ArrayList;

public class AksesorisAdapter extends BaseAdapter {
    Context context;
    /**
     * Scratch field shared by all rows and overwritten on each getView call, so it holds whichever
     * row was bound last.
     */
    m_master_aksesoris item;
    ArrayList<m_master_aksesoris> data;
    private OnItemClickListener listener;
    /**
     * Fixed at construction; controls whether rows offer the remove button.
     */
    private boolean enabled=false;
    public AksesorisAdapter(Context context, ArrayList<m_master_aksesoris> data, boolean enabled,OnItemClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.enabled = enabled;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Rows have no stable ids; every position reports 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is ignored.
        view= LayoutInflater.from(context).inflate(R.layout.aksesoris_item,viewGroup,false);
        item=data.get(position);
        final TextView lblNama=(TextView)view.findViewById(R.id.lblNama);
        TextView lblHarga=(TextView)view.findViewById(R.id.lblHarga);
        final ImageView btnRemove=(ImageView)view.findViewById(R.id.btnRemove);

        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the row by its captured position because the shared item field may by
                // now point at another row.
                item=data.get(position);
                listener.onItemClick(item,position);

            }
        });

        lblNama.setText(item.aksesoris_nama);
        lblHarga.setText("Rp "+ AppConfig.number(item.aksesoris_harga.longValue()));

        // The button is only ever hidden, never shown again, which works because each row is
        // freshly inflated with the button in its default state.
        if(!enabled){
            btnRemove.setVisibility(View.GONE);
        }


        return view;
    }
    /**
     * Callback for the remove button; it receives the tapped accessory and its list position.
     */
    public interface OnItemClickListener {
        void onItemClick(m_master_aksesoris item,int position);
    }
}
