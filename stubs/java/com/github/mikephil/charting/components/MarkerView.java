/** Stand-in for MPAndroidChart's MarkerView: the view shown for a highlighted entry, made from a layout resource. */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** BarChart never highlights an entry, so a marker is never refreshed, placed or shown. */
public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Subclasses fill their views from the entry. */
    public void refreshContent(Entry e, Highlight highlight) {
    }

    /** Where the marker sits relative to the entry's point. */
    public abstract MPPointF getOffset();
}
