/** Stand-in for MPAndroidChart's Legend: the app switches it off, and BarChart draws no legend. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
