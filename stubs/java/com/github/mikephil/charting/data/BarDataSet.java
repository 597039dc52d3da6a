/** Stand-in for MPAndroidChart's BarDataSet: a list of bars with one colour and value labels. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    /**
     * Starts at 0, transparent; MPAndroidChart gives a default colour.
     */
    private int color;
    private float valueTextSize;

    /** The label would only show in a legend, which is never drawn. */
    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
    }

    @Override
    public List<BarEntry> getEntries() {
        return entries;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Value labels are always drawn. */
    public void setDrawValues(boolean enabled) {
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }
}
