/** Stand-in for MPAndroidChart's AxisBase: what the X and Y axes share (line, grid, label colour, range). */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase extends ComponentBase {

    boolean drawAxisLine = true;
    boolean drawGridLines = true;
    int axisLineColor = Color.GRAY;
    int textColor = Color.BLACK;
    float axisMinimum;
    float axisMaximum;
    boolean customMinimum;
    boolean customMaximum;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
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

    /** Fixes the lower end; otherwise it follows the data. */
    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    /** Fixes the upper end; otherwise it follows the data. */
    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    /** Range from the data, for the ends not fixed by the caller. Used by BarChart. */
    public void calculate(float dataMin, float dataMax) {
        if (!customMinimum) axisMinimum = dataMin;
        if (!customMaximum) axisMaximum = dataMax;
        if (axisMaximum <= axisMinimum) {
            if (customMaximum) axisMinimum = axisMaximum - 1; else axisMaximum = axisMinimum + 1;
        }
    }
}
