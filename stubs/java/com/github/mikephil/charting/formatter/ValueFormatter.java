/** Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting.formatter): turns an axis or bar value into its label. */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    /** By default whole numbers without decimals, others with one. */
    public String getFormattedValue(float value) {
        // MPAndroidChart returns String.valueOf(value) here instead, such as 1.0 for 1.
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
