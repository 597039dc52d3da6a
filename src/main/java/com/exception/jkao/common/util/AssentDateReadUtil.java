package com.exception.jkao.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text files from assets.
 */
public class AssentDateReadUtil {

    /**
     * Returns the whole asset as text, or "" when it cannot be read.
     */
    public static String getJsonFromAssetsFile(Context context, String file, String charset) {
        // The asset stream is closed on every path, failures included.
        try (InputStream is = context.getAssets().open(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end. With a non-empty buffer it never returns 0.
            while ((count = is.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            // An unknown charset throws UnsupportedEncodingException, an IOException, so it also
            // yields "".
            return out.toString(charset);
        } catch (IOException e) {
            HnLogUtils.e("AssentDateReadUtil", file + ": " + e.getMessage());
            return "";
        }
    }
}
