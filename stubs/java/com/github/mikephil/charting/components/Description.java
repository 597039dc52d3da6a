/** Stand-in for MPAndroidChart's Description: the chart's description label; its text is empty, so it draws nothing. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
