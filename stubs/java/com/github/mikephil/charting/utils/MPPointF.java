/** Stand-in for MPAndroidChart's MPPointF (com.github.mikephil.charting.utils): a float point; only a return type here, as no marker is placed. */
package com.github.mikephil.charting.utils;

public class MPPointF {

    /**
     * Ignores x and y, which MPAndroidChart's MPPointF keeps.
     */
    public MPPointF(float x, float y) {
    }
}
