package com.exception.jkao.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for a grid: outer margins plus gaps between columns (verSize) and rows (horSize), with
 * all cells equally wide.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int marginH;
    private final int marginV;
    private final int verSize;
    private final int horSize;

    private GridItemDecoration(Builder b) {
        marginH = b.marginH;
        marginV = b.marginV;
        verSize = b.verSize;
        horSize = b.horSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int span = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int pos = parent.getChildAdapterPosition(view);
        // Views being removed have no position and keep zero offsets.
        if (pos < 0) {
            return;
        }
        int col = pos % span;
        int row = pos / span;
        // For example, 7 items in 3 columns give rows 0..2, and the last row is 2.
        int lastRow = (state.getItemCount() - 1) / span;
        // Each cell gives up the same width: left edge + gaps + right edge, shared by span cells.
        float each = (2f * marginH + (span - 1) * verSize) / span;
        // Span 3, marginH 20, verSize 10 give each = 20. The left/right offsets are 20/0, 10/10
        // and 0/20. Neighbouring sides add up to 10, and every cell loses 20.
        float left = marginH + col * (verSize - each);
        // Rounding each side on its own can leave cell widths 1px apart when each is not whole.
        // Rows get horSize below them, and the last row gets marginV.
        outRect.set(Math.round(left), row == 0 ? marginV : 0, Math.round(each - left),
                row == lastRow ? marginV : horSize);
    }

    public static class Builder {
        private int marginH;
        private int marginV;
        private int verSize;
        private int horSize;

        public Builder(Context context) {
        }

        /**
         * Outer margins: left/right and top/bottom, in px.
         */
        public Builder margin(int horizontal, int vertical) {
            marginH = horizontal;
            marginV = vertical;
            return this;
        }

        /**
         * Gap between columns, in px.
         */
        public Builder verSize(int size) {
            verSize = size;
            return this;
        }

        /**
         * Gap between rows, in px.
         */
        public Builder horSize(int size) {
            horSize = size;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
