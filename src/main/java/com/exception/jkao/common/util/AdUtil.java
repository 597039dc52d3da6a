package com.exception.jkao.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

/**
 * First-run and version bookkeeping of this install.
 */
public class AdUtil {
    private static final String INIT_DATE = "INIT_DATE";
    private static final String OLD_VER = "OLD_VER";

    /**
     * Returns the time of the first start, recorded on the first call.
     */
    public static long getInitDate(Activity activity) {
        // 0 means not recorded yet. Only the first call writes, and every later call returns that
        // same time.
        if (HnPrefUtils.getLong(INIT_DATE, 0) == 0) {
            HnPrefUtils.setLong(INIT_DATE, System.currentTimeMillis());
        }
        return HnPrefUtils.getLong(INIT_DATE, 0);
    }

    /**
     * Stores the version name the user started with (set once the agreement is accepted).
     */
    public static void setOldVer(Context context, String versionName) {
        HnPrefUtils.setString(OLD_VER, versionName);
    }

    /**
     * True when the stored starting version differs from the running one, i.e. the user came from an
     * older version.
     */
    public static boolean IsOldUser(Context context) {
        // "" means no starting version was ever stored.
        String old = HnPrefUtils.getString(OLD_VER, "");
        // A fresh install is never old. If the running version name can't be read (""), any stored
        // version counts as old.
        return !TextUtils.isEmpty(old) && !old.equals(HnUtils.getVersionName(context));
    }
}
