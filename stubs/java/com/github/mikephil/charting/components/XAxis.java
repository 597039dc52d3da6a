/** Stand-in for MPAndroidChart's XAxis: the horizontal axis at the bottom, labelled every granularity step through its ValueFormatter. */
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends AxisBase {

    /** The axis is always drawn at the bottom. */
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private float axisLineWidth;
    private DashPathEffect dash;
    /**
     * Starts at 0, not MPAndroidChart's 1; BarChart divides by it.
     */
    private float granularity;
    /**
     * Null until set, unlike MPAndroidChart.
     */
    private ValueFormatter valueFormatter;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** Labels are never moved inside the chart. */
    public void setAvoidFirstLastClipping(boolean enabled) {
    }

    /** Labels are always drawn. */
    public void setDrawLabels(boolean enabled) {
    }

    /** In dp. */
    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    /** Draws the axis line dashed; lengths in px. */
    public void enableAxisLineDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getAxisLineDash() {
        return dash;
    }

    /** The step between labels. */
    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
