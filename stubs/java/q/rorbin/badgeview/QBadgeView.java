/** Stand-in for BadgeView's QBadgeView (q.rorbin.badgeview): draws a number badge over a target view, in the target's overlay. */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class QBadgeView extends Drawable implements Badge {

    private final float density;
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private View target;
    private int number;
    private float padding;
    private float offsetX;
    private float offsetY;

    public QBadgeView(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
    }

    /** Call once. */
    public Badge bindTarget(View view) {
        target = view;
        view.getOverlay().add(this);
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        background.setColor(color);
        return changed();
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isDpValue) {
        // Reads size as dp whatever isDpValue says, as do the padding and offset setters; the
        // library reads it as pixels when isDpValue is false.
        text.setTextSize(size * density);
        return changed();
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        return changed();
    }

    /** The badge never has a shadow. */
    @Override
    public Badge setShowShadow(boolean showShadow) {
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = padding * density;
        return changed();
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = offsetX * density;
        this.offsetY = offsetY * density;
        return changed();
    }

    /** The badge always sits at the top left (START | TOP, as the app's layouts are left to right). */
    @Override
    public Badge setBadgeGravity(int gravity) {
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // A negative number hides the badge here; the library draws a plain dot for it.
        if (number <= 0) return;
        String label = number > 99 ? "99+" : String.valueOf(number);
        float textHeight = text.descent() - text.ascent();
        float h = textHeight + 2 * padding;
        float w = Math.max(h, text.measureText(label) + 2 * padding);
        rect.set(offsetX, offsetY, offsetX + w, offsetY + h);
        canvas.drawRoundRect(rect, h / 2, h / 2, background);
        canvas.drawText(label, rect.centerX(), rect.centerY() - (text.ascent() + text.descent()) / 2, text);
    }

    @Override
    public void setAlpha(int alpha) {
        background.setAlpha(alpha);
        text.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        background.setColorFilter(colorFilter);
        text.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private Badge changed() {
        invalidateSelf();
        target.invalidate();
        return this;
    }
}
