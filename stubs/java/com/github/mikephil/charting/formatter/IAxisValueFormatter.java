// Stand-in for MPAndroidChart's IAxisValueFormatter: turns an x value into the label drawn under
// its bar by the stand-in BarChart.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
