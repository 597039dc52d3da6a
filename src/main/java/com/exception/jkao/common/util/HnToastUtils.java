/*
 * Shows toasts built from the toast_hor_view layout, placed at the bottom with a 300-pixel
 * vertical offset unless a caller sets another gravity. Most methods go through getToastFree,
 * which cancels the toast kept in myToast before creating the next one, so a new message replaces
 * the one on screen. showToastFree builds its own long toast outside that field, so later calls
 * never cancel it. String resources are resolved through the application context captured when the
 * class loads.
 */
package com.exception.jkao.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.exception.jkao.R;
import com.exception.jkao.common.base.BaseApplication;

/**
 * Toast工具类
 */
public class HnToastUtils {

    /**
     * Read once when the class initializes, so BaseApplication must have its context ready before
     * any method here is first used.
     */
    private static Context context = BaseApplication.getContext();

    private static Toast myToast = null;

    public static void showToastShort(String hint) {
        showToast(context, hint, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(Context ctx, String hint) {
        showToast(ctx, hint, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String hint) {
        showToast(context, hint, Toast.LENGTH_LONG);
    }


    public static void showToastShort(int resId) {
        getToastFree(context.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(int resId) {
        getToastFree(context.getString(resId), Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context ctx, String hint, int duration) {
        getToastFree(hint, duration).show();
    }

    /**
     * 屏幕中心显示Toast
     *
     * @param hint
     */
    public static void showCenterToast(CharSequence hint) {
        Toast toast = getToastFree(hint, Toast.LENGTH_SHORT);
        // Set after getToastFree returns, so it overrides the default bottom placement.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showGravityToast(CharSequence hint, int gravity) {
        Toast toast = getToastFree(hint, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void showCenterToast(int resId) {
        showCenterToast(context.getString(resId));
    }

    public static void showGravityToast(int resId, int gravity) {
        showGravityToast(context.getString(resId), gravity);
    }

    private static Toast getToastFree(CharSequence hint, int duration) {
        // Cancelling the previous toast stops queued toasts from showing one after another.
        if (myToast != null) {
            myToast.cancel();
        }
        myToast = Toast.makeText(BaseApplication.getContext(),
                hint, duration);
        LayoutInflater inflater = LayoutInflater.from(BaseApplication.getContext());
        @SuppressLint("InflateParams")
        TextView tv = (TextView) inflater.inflate(R.layout.toast_hor_view, null);
        tv.setText(hint);
        // The inflated TextView replaces the default toast view, which is why the text must also
        // be set on it.
        myToast.setView(tv);
        myToast.setGravity(Gravity.BOTTOM, 0, 300);//y方向偏移量
        return myToast;
    }

    public static Toast showToastFree(CharSequence hint) {
        Toast toast = Toast.makeText(BaseApplication.getContext(), hint, Toast.LENGTH_LONG);
        LayoutInflater inflater = LayoutInflater.from(BaseApplication.getContext());
        @SuppressLint("InflateParams")
        TextView tv = (TextView) inflater.inflate(R.layout.toast_hor_view, null);
        tv.setText(hint);
        toast.setView(tv);
        toast.show();
        return toast;
    }


}
