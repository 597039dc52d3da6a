/*
 * Reads display metrics and dimensions, falling back to the system resources when no context is
 * given.
 */
package com.exception.jkao.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes and unit conversion.
 */
public class ScreenUtils {

    private static Resources res(Context context) {
        // Resources.getSystem() knows only framework resources and default display metrics, not
        // the app's own.
        return context == null ? Resources.getSystem() : context.getResources();
    }

    public static int dp2px(Context context, float dp) {
        // Adds 0.5 so the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5,
        // truncated to 28 px.
        return (int) (dp * res(context).getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = res(context);
        // Looks up the framework's status_bar_height dimension by name; returns 0 if the platform
        // does not define it.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return res(context).getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the navigation bar: full display height minus the usable height.
     */
    public static int getBottomStatusHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(real);
        wm.getDefaultDisplay().getMetrics(usable);
        // getRealMetrics includes the system bars and getMetrics excludes them, e.g. 2340 - 2214 =
        // 126 px. Unlike the other methods, this one needs a non-null context.
        return real.heightPixels - usable.heightPixels;
    }
}
