/*
 * Hides the soft keyboard when a touch falls outside the bounds of the given EditText. A null or
 * non-EditText view does nothing, and any exception is printed rather than thrown.
 */
package com.exception.jkao.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {
    /**
     * 点击空白处，关闭键盘
     *
     * @param ev       触摸事件
     * @param view     点击的控件
     * @param activity 当前的activity
     */
    public static void hideKeyboard(MotionEvent ev, View view, Activity activity) {
        try {
            if (view != null && view instanceof EditText) {
                int[] leftTop = {0, 0};
                //获取输入框当前的location位置
                view.getLocationInWindow(leftTop);
                int left = leftTop[0];
                int top = leftTop[1];
                // Example: an EditText at (20, 200) sized 300 by 50 gives a box from 20 to 320
                // across and from 200 to 250 down. A touch at raw x 400 lies outside it.
                int right = left + view.getWidth();
                int bottom = top + view.getHeight();
                //判断点击的点是否在EditText的区域内，不在则关闭键盘
                if (ev.getRawX() < left || ev.getRawX() > right || ev.getY() < top || ev.getRawY() > bottom) {
                    IBinder token = view.getWindowToken();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides through the view's window token with HIDE_NOT_ALWAYS, so a keyboard
                    // shown with SHOW_FORCED stays open.
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
