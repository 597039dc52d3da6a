/*
 * Stores strings on disk in a text_cache folder inside the cache directory, one file per key, and
 * returns them later. put and get both map the key through file(), which hashes it, so any key
 * becomes a valid file name; a second put for the same key overwrites the file. The single
 * instance is created lazily on the first getInstance call and keeps its folder for the life of
 * the process.
 */
package com.exception.jkao.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Plain text cache: one file per key (named by the key's MD5) in the app's cache folder.
 */
public class DiskLruCacheUtil {
    private static DiskLruCacheUtil instance;
    private final File dir;

    private DiskLruCacheUtil(Context context) {
        dir = new File(context.getCacheDir(), "text_cache");
        dir.mkdirs();
    }

    public static synchronized DiskLruCacheUtil getInstance(Context context) {
        if (instance == null) {
            // Falls back to Utils.getContext() when no context is passed; only the first call's
            // context is ever used.
            instance = new DiskLruCacheUtil(context == null ? Utils.getContext() : context);
        }
        return instance;
    }

    public void put(String key, String value) {
        // Creates the folder again because clearing the cache directory can delete it after
        // construction.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            HnLogUtils.e("DiskLruCacheUtil", e.getMessage());
        }
    }

    /**
     * The stored text, or null when nothing is stored under key.
     */
    public Object get(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        // Sized to the file length. The loop is needed because one read may return fewer bytes
        // than asked, and it stops early if the file shrank, keeping only the n bytes read.
        byte[] data = new byte[(int) f.length()];
        try (FileInputStream in = new FileInputStream(f)) {
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private File file(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                // Two lowercase hex digits per byte, so the 16-byte digest always gives a
                // 32-character name.
                sb.append(String.format("%02x", b));
            }
            return new File(dir, sb.toString());
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm in Java, so this is not expected; it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
