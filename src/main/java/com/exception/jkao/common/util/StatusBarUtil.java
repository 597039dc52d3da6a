package com.exception.jkao.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar appearance.
 */
public class StatusBarUtil {

    /**
     * Transparent status bar with the content drawn behind it.
     */
    public static void setStatusTranslucent(Activity activity) {
        Window window = activity.getWindow();
        // With the translucent flag set, the system draws its own scrim and ignores the color set
        // below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // ORs with the current bits to keep ones already set, such as the light status bar flag.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Pushes view below the status bar by a top margin, when the activity draws behind the status bar.
     */
    public static void setMargins(Activity activity, View view) {
        // Without content under the bar, a margin would only add an empty gap.
        if (activity == null || !drawsBehindStatusBar(activity)) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = ScreenUtils.getStatusBarHeight(activity);
            view.setLayoutParams(lp);
        }
    }

    /**
     * Dark (black) status bar icons and text when black is true, light ones otherwise (Android 6+).
     */
    public static void changeStatusBarTextColorBlack(Activity activity, boolean black) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from Android 6. Earlier versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (black) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clears only this bit, keeping layout flags like SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    private static boolean drawsBehindStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // Either way of drawing behind the bar counts: the layout flag or the translucent window
        // flag.
        return (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0
                || (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }
}
