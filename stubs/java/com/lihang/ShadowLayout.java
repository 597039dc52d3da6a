/** Stand-in for ShadowLayout (com.lihang): a FrameLayout that draws a soft shadow of a set colour around its content. */
package com.lihang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Without padding of its own, it pads its content by the shadow size so the shadow has room. */
public class ShadowLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float shadowSize;
    private final float cornerRadius;

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Fixed at 5dp; the real ShadowLayout takes its sizes from XML attributes.
        shadowSize = 5 * density;
        cornerRadius = 5 * density;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
            int p = (int) shadowSize;
            setPadding(p, p, p, p);
        }
        paint.setColor(Color.WHITE);
        setShadowColor(0x2A333333);
    }

    public void setShadowColor(int color) {
        paint.setShadowLayer(shadowSize * 0.8f, 0, 0, color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }
}
