/** Stand-in for MPAndroidChart's Legend: when enabled, BarChart draws a colour square and the label of each labelled data set. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
