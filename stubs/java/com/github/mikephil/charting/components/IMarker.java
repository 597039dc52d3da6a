/** Stand-in for MPAndroidChart's IMarker: the view shown for a highlighted entry. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {

    void refreshContent(Entry e, Highlight highlight);

    /** Where the marker sits relative to the entry's point. */
    MPPointF getOffset();
}
