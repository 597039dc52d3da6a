package com.exception.jkao.common.util;

import android.content.Context;

/**
 * Holds the application context; init is called by the Application class.
 */
public class Utils {
    private static Context context;

    /**
     * Must run before the first getContext() call, including NetConstant's first use; until then
     * getContext() returns null.
     */
    public static void init(Context ctx) {
        // Before Application.onCreate the application context may not exist yet.
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
