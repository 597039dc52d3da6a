/*
 * Measures and empties context.getCacheDir() with two recursive walks over the file tree: sizeOf
 * adds up file lengths, and delete removes children before their folder.
 */
package com.exception.jkao.common.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's internal cache folder.
 */
public class CacheClear {

    /**
     * Cache size as text, e.g. "0.0B", "12.5KB", "1.2MB".
     */
    public static String getDataSize(Context context) {
        double size = sizeOf(context.getCacheDir());
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until the value is below 1024 or GB is reached; e.g. 1,300,000 bytes
        // gives 1269.5, then 1.24, printed as "1.2MB".
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.1f%s", size, units[i]);
    }

    /**
     * Deletes everything inside the cache folder (the folder itself stays).
     */
    public static void cleanInternalCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
    }

    private static long sizeOf(File file) {
        // A missing path counts as 0 rather than failing.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when a folder cannot be read; such folders add nothing.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += sizeOf(f);
            }
        }
        return size;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        // Runs after the children are gone, since a folder is only deleted when empty; for a plain
        // file listFiles is null, so it comes straight here.
        file.delete();
    }
}
