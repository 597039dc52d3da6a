/** Stand-in for MPAndroidChart's YAxis: a vertical axis at the left or right with a set number of labels. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private boolean centerAxisLabels;
    private int labelCount = 6;
    private boolean forceLabels;

    /** true draws each label midway between two label positions. */
    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    /** force: exactly count labels from minimum to maximum; otherwise about count labels on round steps. */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    /** There are no limit lines in this chart, so there is nothing to put behind the data. */
    public void setDrawLimitLinesBehindData(boolean enabled) {
    }

    /** The label values for the current range. */
    public float[] getLabelValues() {
        float range = axisMaximum - axisMinimum;
        if (forceLabels || labelCount < 2) {
            int n = Math.max(labelCount, 2);
            float[] values = new float[n];
            for (int i = 0; i < n; i++) values[i] = axisMinimum + range * i / (n - 1);
            return values;
        }
        double raw = range / (labelCount - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw / magnitude > 5 ? 10 * magnitude : raw / magnitude > 2 ? 5 * magnitude
                : raw / magnitude > 1 ? 2 * magnitude : magnitude;
        int first = (int) Math.ceil(axisMinimum / step);
        int last = (int) Math.floor(axisMaximum / step);
        float[] values = new float[Math.max(last - first + 1, 0)];
        for (int i = 0; i < values.length; i++) values[i] = (float) ((first + i) * step);
        return values;
    }
}
