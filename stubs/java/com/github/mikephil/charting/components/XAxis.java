// Stand-in for MPAndroidChart's XAxis: the stand-in BarChart always draws its labels at the
// bottom, so the position is accepted and has no effect.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }
}
