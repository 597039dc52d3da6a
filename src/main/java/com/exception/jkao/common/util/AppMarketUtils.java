package com.exception.jkao.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the app store.
 */
public class AppMarketUtils {

    public static void gotoMarket(Context context, String pkg) {
        try {
            open(context, "market://details?id=" + pkg);
        } catch (ActivityNotFoundException e) {
            // No store app: use the web page instead.
            try {
                open(context, "https://play.google.com/store/apps/details?id=" + pkg);
            } catch (ActivityNotFoundException e1) {
                HnToastUtils.showToastShort("未找到应用市场");
            }
        }
    }

    private static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
