/** Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight): a selected entry; only a parameter type here, as nothing is highlighted. */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
