package com.exception.jkao.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Makes ClickableSpans clickable but, unlike LinkMovementMethod, leaves touches outside the links to
 * the view (no scrolling or selection of the text).
 */
public class MyLinkedMovementMethod extends LinkMovementMethod {
    private static MyLinkedMovementMethod instance;

    /**
     * One shared instance, created on first call. It keeps no per-view state.
     */
    public static MyLinkedMovementMethod getInstance() {
        if (instance == null) {
            instance = new MyLinkedMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            // Moves and cancels go back to the view, so the text neither scrolls nor selects.
            return false;
        }
        // The character under the finger.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // Touches beside the text of the line hit no link.
        boolean onText = x >= layout.getLineLeft(line) && x <= layout.getLineRight(line);
        ClickableSpan[] links = onText ? buffer.getSpans(off, off, ClickableSpan.class) : new ClickableSpan[0];
        if (links.length == 0) {
            // Clears any selection left from an earlier touch.
            Selection.removeSelection(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            // The link fires on UP only, and only the first span at that offset. Returning true on
            // DOWN lets the UP arrive here.
            links[0].onClick(widget);
        }
        return true;
    }
}
