/*
 * Reads this app's PackageInfo and returns its version name or code, with defaults when it is
 * unavailable.
 */
package com.exception.jkao.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own version, read from the package manager.
 */
public class HnUtils {

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Null lets both getters fall back to defaults instead of throwing.
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = info(context);
        // Returns "" when unknown, so callers can compare the result without null checks.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = info(context);
        // 0 when the package info is unavailable.
        return info == null ? 0 : info.versionCode;
    }
}
