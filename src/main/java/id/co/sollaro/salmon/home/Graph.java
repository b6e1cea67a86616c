/*
 * Shows a bar chart of one year's figures, with one bar for each value the database returns for
 * the year picked in a spinner. The constructor builds the year list once, from 2018 up to the
 * device's current year. onCreateView binds the views, styles the chart and loads the first year.
 * After that, each spinner selection calls setData, which reloads the values from the database and
 * replaces the chart data. Bars sit at plain indices 0, 1, 2 and so on, and LabelFormatter turns
 * each index into the label stored at that position.
 */
package id.co.sollaro.salmon.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.lib.Database;

import java.util.ArrayList;
import java.util.Calendar;

public class Graph extends Fragment {
    ArrayList<Integer> data = new ArrayList<>();
    /**
     * Holds one string per year from 2018 through the current year inclusive, and is empty if the
     * device clock reads a year before 2018.
     */
    ArrayList<String> tahun = new ArrayList<>();

    Database db;
    Calendar c = Calendar.getInstance();

    Spinner  cbTahun;
    ArrayAdapter adapter;
    BarChart chart;
    BarData dataBar;

    public Graph() {
        tahun.clear();
        for (int i = 2018; i <= c.get(Calendar.YEAR); i++) {
            tahun.add(String.valueOf(i));
        }
    }

    public class LabelFormatter implements IAxisValueFormatter
    {
        private final ArrayList<String> mLabels;

        LabelFormatter(ArrayList<String> labels)
        {
            mLabels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis)
        {
            // The cast truncates, so axis value 3.0 returns the fourth label, "4". The value must
            // stay within the bounds of the label list.
            return mLabels.get((int)value);
        }
    }

    public void setData(){
        db.Open();
        // The spinner items are year strings, so the selected item parses straight to the year the
        // query needs. This requires an item to be selected.
        data = db.getStatsGraph(Integer.parseInt(cbTahun.getSelectedItem().toString()));
        db.Close();

        dataBar = new BarData(getDataSet());
        dataBar.setBarWidth(0.3f);
        chart.setData(dataBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_graph, container, false);

        db = new Database(getContext());

        cbTahun = (Spinner) rootView.findViewById(R.id.cbTahun);
        adapter = new ArrayAdapter(getContext(), R.layout.simple_spinner_item_black, tahun);
        cbTahun.setAdapter(adapter);

        chart = (BarChart) rootView.findViewById(R.id.chart);
        chart.getDescription().setEnabled(false);
        chart.animateXY(2000, 2000);
        chart.invalidate();

        // Disable right Y axis
        chart.getAxisRight().setEnabled(false);

        // Set X axis
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        // Granularity 1 keeps labels on whole indices, which matches the integer x of every bar.
        xAxis.setLabelCount(12);

        chart.getXAxis().setValueFormatter(new LabelFormatter(getXAxisValues()));

        cbTahun.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setData();
                chart.invalidate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The first load uses the spinner's initial selection, which is the first year in the
        // list.
        setData();

        return rootView;
    }

    private BarDataSet getDataSet() {
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

        for (int i = 0; i < data.size(); i++) {
            // x is the list index, so bar i gets label i+1 from getXAxisValues.
            entries.add(new BarEntry(i, data.get(i)));
        }

        BarDataSet dataset = new BarDataSet(entries, "Sales");
        dataset.setColor(getResources().getColor(R.color.colorPrimary));
        return dataset;
    }

    private ArrayList<String> getXAxisValues() {
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 1; i <= 12; i++){
            labels.add(String.valueOf(i));
        }
        return  labels;
    }
}
