// Stand-in for MPAndroidChart's YAxis: the stand-in BarChart draws no value axis, so only its
// settings are kept.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
