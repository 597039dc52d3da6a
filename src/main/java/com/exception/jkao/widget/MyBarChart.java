package com.exception.jkao.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

/**
 * The bar chart of the score screen (layout_scorefragment).
 */
public class MyBarChart extends BarChart {

    /**
     * Only the layout constructor. Otherwise this is a plain BarChart.
     */
    public MyBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
