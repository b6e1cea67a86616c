/*
 * Lists payment records, maps keyed by spk_bayar_id, spk_bayar_tgl, spk_bayar_ket and
 * spk_bayar_jumlah, one row each showing the id, formatted date, note and amount. getTotal sums
 * the amounts for a total figure. Values are read through the AppConfig.NullString and NullNumber
 * helpers before formatting.
 */
package id.co.sollaro.salmon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.sollaro.salmon.AppConfig;
import id.co.sollaro.salmon.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BayarAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty default list is replaced by the list passed to the constructor, which is shared
     * with the caller.
     */
    private ArrayList<HashMap<String,Object>> data=new ArrayList<>();

    public BayarAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
        this.context = context;
        this.data = data;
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
        return 0;
    }
    /**
     * Adds spk_bayar_jumlah from each row, each narrowed to int with intValue before it is added
     * to the Long. For example, rows of 150000 and 250000 give 400000; an empty list gives 0.
     */
    public Long getTotal(){
        Long total=0L;
        for(HashMap<String,Object> row:data){
            total+=AppConfig.NullNumber(row.get("spk_bayar_jumlah")).intValue();
        }

        return total;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on each call without reusing the recycled view.
        view= LayoutInflater.from(context).inflate(R.layout.bayar_item,viewGroup,false);

        TextView txtKode=(TextView)view.findViewById(R.id.txtKode);
        TextView txtTanggal=(TextView)view.findViewById(R.id.txtTanggal);
        TextView txtKet=(TextView)view.findViewById(R.id.txtKet);
        TextView txtJumlah=(TextView)view.findViewById(R.id.txtJumlah);
        HashMap<String,Object> item=data.get(i);
        txtKode.setText(AppConfig.NullString(item.get("spk_bayar_id")));

        txtTanggal.setText(AppConfig.format(AppConfig.NullString(item.get("spk_bayar_tgl"))));
        txtKet.setText(AppConfig.NullString(item.get("spk_bayar_ket")));
        // The amount is narrowed to int the same way as in getTotal, so the displayed rows and the
        // total are built from the same values.
        txtJumlah.setText(AppConfig.number(AppConfig.NullNumber(item.get("spk_bayar_jumlah")).intValue()));
        return view;
    }
}
