package com.exception.jkao.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Screen navigation helpers.
 */
public class HnUiUtils {

    /**
     * Without the flag added below, starting from an application or service context throws
     * AndroidRuntimeException.
     */
    public static void openActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Starting from a non-activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
