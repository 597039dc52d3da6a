package com.exception.jkao.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * First-run and version bookkeeping of this install, kept in its own preferences file.
 */
public class AdUtil {
    private static final String PREF_NAME = "install";
    private static final String INIT_DATE = "INIT_DATE";
    private static final String OLD_VER = "OLD_VER";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the time of the first start, recorded on the first call.
     */
    public static long getInitDate(Activity activity) {
        long date = sp(activity).getLong(INIT_DATE, 0);
        if (date == 0) {
            date = System.currentTimeMillis();
            sp(activity).edit().putLong(INIT_DATE, date).commit();
        }
        return date;
    }

    /**
     * Stores the version name the user started with (set once the agreement is accepted).
     */
    public static void setOldVer(Context context, String versionName) {
        sp(context).edit().putString(OLD_VER, versionName).commit();
    }

    /**
     * True when the stored starting version differs from the running one, i.e. the user came from an
     * older version.
     */
    public static boolean IsOldUser(Context context) {
        String old = sp(context).getString(OLD_VER, "");
        return !TextUtils.isEmpty(old) && !old.equals(HnUtils.getVersionName(context));
    }
}
