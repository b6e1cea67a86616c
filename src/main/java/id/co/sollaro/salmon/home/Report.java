/*
 * Shows today's sales plus the sales and outstanding totals for a chosen month or year, all read
 * from the database. The filter label's text doubles as the mode. Clicking the category layout
 * flips it between "Month" and "Year", and the left and right arrows step the period back or
 * forward. The fields bulan and tahun hold the period shared by all three click handlers, and
 * every handler ends by calling setData to refresh the totals.
 */
package id.co.sollaro.salmon.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.sollaro.salmon.AppConfig;
import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.lib.Database;

import java.util.Calendar;
import java.util.HashMap;

public class Report extends Fragment {
    LinearLayout layoutKategori;
    HashMap<String, Object> data;

    TextView lblFilter, lblFindM, lblSales, lblTSales, lblTOutstanding;
    ImageView btnFindL, btnFindR;

    Database db;
    Calendar c = Calendar.getInstance();
    int tahun = c.get(Calendar.YEAR);
    /**
     * Calendar months run from 0 to 11, so this value stays 0-based and is shifted by one only
     * when querying.
     */
    int bulan = c.get(Calendar.MONTH);

    // Wraps the month into 0..11, moving the year as needed
    private String showFindMonth(int vBulan, int vTahun){
        // Only one step past either end is handled, at -1 and 12. Writing back into the fields is
        // what commits a month step, so callers pass bulan plus or minus one and let this method
        // store it. For example, bulan 0 in year Y with a left click gives 11 in year Y-1.
        if (vBulan == -1) {
            vBulan = 11;
            vTahun -= 1;
        }else if(vBulan == 12) {
            vBulan = 0;
            vTahun += 1;
        }

        bulan = vBulan;
        tahun = vTahun;
        return AppConfig.bulan[vBulan] + " " + String.valueOf(vTahun);
    }

    public void setData(){
        // Skips the refresh until both the views and the database exist, which happens once
        // onCreateView has run.
        if (lblSales != null) {
            if (db != null) {
                db.Open();
                // Month mode queries by the 1-based month and the year; year mode queries by the
                // year alone.
                if (lblFilter.getText().toString().equalsIgnoreCase("month"))
                    data = db.getStats(bulan+1, tahun);
                else
                    data = db.getStats(tahun);

                if (data.size() > 0) {
                    lblSales.setText(AppConfig.NullNumber(db.getTodaySales()).toString());
                    lblTSales.setText(AppConfig.NullString(data.get("sales")));
                    lblTOutstanding.setText(AppConfig.NullString(data.get("outstanding")));
                } else {
                    // With no stats, both totals show 0, but today's sales are still read.
                    lblSales.setText(AppConfig.NullNumber(db.getTodaySales()).toString());
                    lblTSales.setText("0");
                    lblTOutstanding.setText("0");
                }

                db.Close();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_report, container, false);

        db = new Database(getContext());

        layoutKategori = (LinearLayout) rootView.findViewById(R.id.layoutKategori);

        lblFilter = (TextView) rootView.findViewById(R.id.lblFilter);
        lblFindM = (TextView) rootView.findViewById(R.id.lblFindM);
        btnFindL = (ImageView) rootView.findViewById(R.id.btnFindL);
        btnFindR = (ImageView) rootView.findViewById(R.id.btnFindR);

        lblSales = (TextView) rootView.findViewById(R.id.lblSales);
        lblTSales = (TextView) rootView.findViewById(R.id.lblTSales);
        lblTOutstanding = (TextView) rootView.findViewById(R.id.lblTOutstanding);

        layoutKategori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lblFilter.getText().toString().equalsIgnoreCase("month")){
                    lblFilter.setText("Year");
                    lblFindM.setText(String.valueOf(tahun));
                }else{
                    // Year steps move only tahun, so switching back to Month shows the same month
                    // in whatever year was reached.
                    lblFilter.setText("Month");
                    lblFindM.setText(showFindMonth(bulan, tahun));
                }
                setData();
            }
        });

        btnFindL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lblFilter.getText().toString().equalsIgnoreCase("month")){
                    int numBulan = bulan - 1;
                    lblFindM.setText(showFindMonth(numBulan, tahun));
                }else{
                    int numTahun = tahun - 1;
                    lblFindM.setText(String.valueOf(numTahun));
                    // In year mode the field is changed here directly, since a year needs no
                    // wrapping.
                    tahun -= 1;
                }
                setData();
            }
        });

        btnFindR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lblFilter.getText().toString().equalsIgnoreCase("month")){
                    int numBulan = bulan + 1;
                    lblFindM.setText(showFindMonth(numBulan, tahun));
                }else{
                    int numTahun = tahun + 1;
                    lblFindM.setText(String.valueOf(numTahun));
                    tahun += 1;
                }
                setData();
            }
        });

        // The current month is already in range, so this call only formats the starting label and
        // does not move the period.
        lblFindM.setText(showFindMonth(bulan, tahun));
        setData();
        return rootView;
    }
}
