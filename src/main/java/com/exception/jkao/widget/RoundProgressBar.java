/*
 * Draws a ring centred in the square that fits the view: a full grey circle as the track, then a
 * blue arc from the top, sweeping clockwise in proportion to progress over max. Both setters store
 * their value and invalidate. onDraw recomputes the oval on every pass, so the ring follows size
 * changes.
 */
package com.exception.jkao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress ring: a grey track with the progress part drawn clockwise from the top.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 6 dp wide and centred on the arc's path, which is why onDraw insets the
        // oval by half of it.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // For a 200×100 view with a 12 px stroke, size is 100 and the oval runs from (56, 6) to
        // (144, 94), so the stroke stays inside the view.
        oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        paint.setColor(0xFFF2F3F5);
        canvas.drawArc(oval, 0, 360, false, paint);
        // Nothing is drawn over the track when max or progress is zero or negative, which also
        // keeps the division below from dividing by zero.
        if (max > 0 && progress > 0) {
            paint.setColor(0xFF1E88E5);
            // Progress is capped at max, so 30 of 120 sweeps 90° from the top, and anything above
            // max draws a full circle.
            canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
        }
    }
}
