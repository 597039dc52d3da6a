/*
 * Reserves a 1 px strip below each list row except the adapter's last one, and paints that strip
 * grey at each visible child's bottom edge. getItemOffsets and onDraw apply the same position
 * test, so the painted strip lines up with the reserved space.
 */
package com.exception.jkao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 1px light-grey divider under every list item but the last.
 */
public class BaseItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private static final int SIZE = 1;

    public BaseItemDecoration(Context context) {
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // With 10 items, positions 0 to 8 get a 1 px bottom offset and position 9 gets none.
        outRect.set(0, 0, 0, pos < state.getItemCount() - 1 ? SIZE : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < state.getItemCount() - 1) {
                // The rectangle fills the offset strip directly under the child, spanning the
                // child's own width.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + SIZE, paint);
            }
        }
    }
}
