// Stand-in for MPAndroidChart's BarChart: a View that draws one bar per entry, its height scaled
// to the largest value, in its data set's colour, with the x axis formatter's label under each
// bar. It has no value axis, legend, description, touch or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class BarChart extends View {
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(density);
    }

    public Description getDescription() {
        return description;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** Sets the data and redraws. */
    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** No animation in this stand-in: the bars are drawn at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;

        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) return;

        float gap = textPaint.getTextSize() / 2;
        float labelHeight = xAxis.isEnabled() ? textPaint.getFontSpacing() + gap : 0;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom() - labelHeight;
        if (right <= left || bottom <= top) return;

        float slot = (right - left) / (maxX - minX + 1);
        float halfBar = data.getBarWidth() * slot / 2;
        IAxisValueFormatter formatter = xAxis.getValueFormatter();
        for (BarDataSet set : data.getDataSets()) {
            barPaint.setColor(set.getColor());
            for (BarEntry e : set.getEntries()) {
                float center = left + (e.getX() - minX + 0.5f) * slot;
                // Negative values draw as zero-height bars here, whereas MPAndroidChart draws them
                // below the zero line.
                float height = maxY > 0 ? Math.max(e.getY(), 0) / maxY * (bottom - top) : 0;
                canvas.drawRect(center - halfBar, bottom - height, center + halfBar, bottom, barPaint);
                if (xAxis.isEnabled()) {
                    String label = formatter != null ? formatter.getFormattedValue(e.getX(), xAxis) : String.valueOf(e.getX());
                    canvas.drawText(label, center, bottom + gap - textPaint.ascent(), textPaint);
                }
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, bottom, right, bottom, textPaint);
        }
    }
}
