/** Stand-in for MPAndroidChart's Description: the app switches it off, and BarChart draws no description. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
