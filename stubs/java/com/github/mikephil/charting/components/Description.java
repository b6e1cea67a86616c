// Stand-in for MPAndroidChart's Description: the chart's description text; the stand-in
// BarChart draws none, so it only records whether it is enabled.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
