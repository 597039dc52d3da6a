package com.exception.jkao.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps in a GridLayoutManager whose full-span rows are section headers (as a
 * BaseSectionQuickAdapter sets them up). Sizes in dp: gaps between cells, and padding around each
 * section's cells. Headers get no offsets.
 */
public class GridSectionAverageGapItemDecoration extends RecyclerView.ItemDecoration {
    private final float gapH;
    private final float gapV;
    private final float edgeH;
    private final float edgeV;

    public GridSectionAverageGapItemDecoration(float gapHDp, float gapVDp, float sectionEdgeHPaddingDp,
                                               float sectionEdgeVPaddingDp) {
        gapH = gapHDp;
        gapV = gapVDp;
        edgeH = sectionEdgeHPaddingDp;
        edgeV = sectionEdgeVPaddingDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup lookup = lm.getSpanSizeLookup();
        int span = lm.getSpanCount();
        int pos = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Full-span rows are headers. They and removed views get no offsets.
        if (pos < 0 || lookup.getSpanSize(pos) == span) {
            return;
        }
        // Find this section's cells: from after the previous header to before the next one.
        int first = pos;
        // Walks to the neighbouring headers, which costs time in proportion to the section's size
        // for each item.
        while (first > 0 && lookup.getSpanSize(first - 1) != span) {
            first--;
        }
        int end = pos;
        while (end + 1 < count && lookup.getSpanSize(end + 1) != span) {
            end++;
        }
        // Columns count from the section's first cell. This assumes every non-header cell spans
        // one column.
        int index = pos - first;
        int col = index % span;
        int row = index / span;
        int lastRow = (end - first) / span;

        float d = parent.getResources().getDisplayMetrics().density;
        float each = (2f * edgeH + (span - 1) * gapH) / span;
        float left = edgeH + col * (gapH - each);
        // Sizes are in dp until here. Span 4, edge 12, gap 8 give each = 12 and sides 12/0, 8/4,
        // 4/8, 0/12. At density 2 these double. The last row of a section gets edgeV below instead
        // of gapV.
        outRect.set(Math.round(left * d), Math.round((row == 0 ? edgeV : 0) * d),
                Math.round((each - left) * d), Math.round((row == lastRow ? edgeV : gapV) * d));
    }
}
