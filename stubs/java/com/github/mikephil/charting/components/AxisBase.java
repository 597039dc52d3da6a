/** Stand-in for MPAndroidChart's AxisBase: what the X and Y axes share (line and label colour, a range fixed by the caller). */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

    /**
     * Colours start at 0, transparent; MPAndroidChart's axes start gray and black.
     */
    int axisLineColor;
    int textColor;
    float axisMinimum;
    float axisMaximum;

    /** The axis line is always drawn. */
    public void setDrawAxisLine(boolean enabled) {
    }

    /** Grid lines are not drawn. */
    public void setDrawGridLines(boolean enabled) {
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }
}
