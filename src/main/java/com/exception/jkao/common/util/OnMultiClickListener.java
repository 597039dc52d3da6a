package com.exception.jkao.common.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores clicks coming within a second of the last accepted one.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    /**
     * Counted per listener instance: two views with separate listeners don't block each other.
     */
    private static final long MIN_INTERVAL = 1000;
    // Starts one interval back so the very first click always passes.
    private long lastClickTime = -MIN_INTERVAL;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        // elapsedRealtime ignores changes to the wall clock. Clicks at 0, 400 and 1000 ms run at 0
        // and 1000 only.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
