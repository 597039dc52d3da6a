/*
 * Draws a row of five five-pointed stars, filling the first ones in orange and leaving the rest
 * grey. setSelectedNumber clamps the filled count and requests a redraw. onMeasure asks for a
 * default size scaled by screen density. onDraw fits the stars into the padded area, and for each
 * star it rebuilds the one shared path through star() and then paints it.
 */
package com.exception.jkao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of 5 stars, the first selectedNumber of them filled (difficulty display).
 */
public class AirRatingBar extends View {
    private static final int COUNT = 5;
    private static final int COLOR_ON = 0xFFFB8C00;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int selectedNumber;

    public AirRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedNumber(int number) {
        // Values outside the range are clamped, so 7 fills all five stars and -2 fills none.
        selectedNumber = Math.max(0, Math.min(COUNT, number));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default: 16dp stars with 4dp gaps.
        float d = getResources().getDisplayMetrics().density;
        // At density 2 this gives (5·16 + 4·4) = 96 dp, or 192 px, plus padding; resolveSize lets
        // an exact or smaller parent spec override it.
        int w = (int) (d * (COUNT * 16 + (COUNT - 1) * 4)) + getPaddingLeft() + getPaddingRight();
        int h = (int) (d * 16) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each star takes a cell of size s, gaps are a quarter of s.
        float s = Math.min(h, w / (COUNT + (COUNT - 1) * 0.25f));
        float top = getPaddingTop() + (h - s) / 2;
        for (int i = 0; i < COUNT; i++) {
            // Star centres step by 1.25·s, one cell plus one gap.
            float cx = getPaddingLeft() + i * s * 1.25f + s / 2;
            paint.setColor(i < selectedNumber ? COLOR_ON : COLOR_OFF);
            // star() overwrites the shared path, so it must run before each drawPath.
            star(cx, top + s / 2, s / 2);
            canvas.drawPath(path, paint);
        }
    }

    private void star(float cx, float cy, float r) {
        path.reset();
        for (int i = 0; i < 10; i++) {
            // Alternate outer and inner points, starting at the top.
            double a = Math.PI * i / 5 - Math.PI / 2;
            float rr = i % 2 == 0 ? r : r * 0.45f;
            float x = cx + (float) (rr * Math.cos(a));
            float y = cy + (float) (rr * Math.sin(a));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
