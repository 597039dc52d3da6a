package com.exception.jkao.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Bitmap capture, encoding and saving to the gallery.
 */
public class PhotoUtil {

    /**
     * Draws a laid-out view into a bitmap; null while the view has no size.
     */
    public static Bitmap getViewBitmap(View view) {
        // Before layout the size is 0, and createBitmap would throw for a zero width or height.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // 4 bytes per pixel: a 1080×1920 view takes about 8.3 million bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * PNG bytes of the bitmap.
     */
    public static byte[] bitmaptoByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap getScaleBitmap(byte[] data, int width, int height) {
        // data must be a decodable image. Otherwise decodeByteArray gives null and
        // createScaledBitmap throws.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Saves PNG bytes as a new picture in the gallery, named after name and the current time.
     */
    public static void saveImageToGallery(Context context, byte[] data, String name) {
        ContentValues values = new ContentValues();
        // The millisecond suffix keeps repeated saves of one name from clashing.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + "_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        try {
            // A null uri makes openOutputStream throw. This and any other failure land in the
            // catch and show the failure toast.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                out.write(data);
            }
            HnToastUtils.showToastShort("已保存到相册");
        } catch (Exception e) {
            HnToastUtils.showToastShort("保存失败");
        }
    }
}
