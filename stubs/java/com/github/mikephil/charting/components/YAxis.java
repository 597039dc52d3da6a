/** Stand-in for MPAndroidChart's YAxis: the vertical axis at the left, labelled evenly from its minimum to its maximum. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private int labelCount;

    /** Labels are never centred. */
    public void setCenterAxisLabels(boolean enabled) {
    }

    /** Always exactly count labels from minimum to maximum, as with force. */
    public void setLabelCount(int count, boolean force) {
        // Not clamped to 2 to 25 as in MPAndroidChart; a count of 1 gives NaN.
        labelCount = count;
    }

    /** There are no limit lines in this chart, so there is nothing to put behind the data. */
    public void setDrawLimitLinesBehindData(boolean enabled) {
    }

    /** The label values for the current range. */
    public float[] getLabelValues() {
        float range = axisMaximum - axisMinimum;
        float[] values = new float[labelCount];
        for (int i = 0; i < labelCount; i++) values[i] = axisMinimum + range * i / (labelCount - 1);
        return values;
    }
}
