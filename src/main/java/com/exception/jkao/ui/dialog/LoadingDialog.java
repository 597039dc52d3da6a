/*
 * Wraps a full-screen Dialog holding a spinning image and a message, built once in the
 * constructor. Every showProgress overload ends in the (message, state) form. For LOADING, that
 * form sets the image and text, starts an endless rotation and shows the dialog; any other state
 * leaves the dialog unchanged. dismissProgress stops the rotation and hides the dialog. The
 * cancelable flag set by a show call stays in effect for later shows until another call changes
 * it.
 */
package com.exception.jkao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.exception.jkao.R;

public class LoadingDialog {
    private ImageView loadingImage;
    private TextView loadingMsgText;
    private Context context;
    private Dialog dialog;

    public static final int LOADING = 512;
    public static final int SUCCESS = 513;
    public static final int ERR = 514;

    public LoadingDialog(Context context) {
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        // The dialog uses the R.style.loading theme, and the content view is inflated without a
        // parent and attached in the next steps.
        dialog = new Dialog(context, R.style.loading);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_layout, null);
        loadingImage = (ImageView) view.findViewById(R.id.loading_image);
        loadingMsgText = (TextView) view.findViewById(R.id.loading_msg_text);
        // MATCH_PARENT on both axes makes the loading layout fill the dialog window.
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts out not cancelable. The show overloads then override the back-key setting, and
        // the one-argument form makes it true.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 开始动画
     */
    private void startAnimation() {
        // Rotates 0 to 360 degrees around the image's own centre (0.5 of its width and height).
        // With linear timing and 1500 ms per turn, it spins at a steady 240 degrees per second
        // until clearAnimation is called.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);
        loadingImage.setAnimation(rotateAnimation);
    }

    /**
     * 结束动画
     */
    private void stopAnimation() {
        loadingImage.clearAnimation();
    }

    /**
     * 显示加载中的提示
     */
    public void showProgress(String message) {
        // Delegates with cancelable set to true, so the back key can close a dialog opened this
        // way.
        showProgress(message, true);
    }

    /**
     * 显示加载中的提示
     *
     * @param cancelabel 是否可以用back方法取消
     */
    public void showProgress(String message, boolean cancelabel) {
        // Changes cancelability before showing, and the new value stays for any later show.
        dialog.setCancelable(cancelabel);
        showProgress(message, LOADING);
    }

    /**
     * 显示加载状态
     *
     * @param message message
     * @param state   状态
     */
    public void showProgress(final String message, final int state) {
        if (dialog == null) {
            return;
        }
        if (state == LOADING) {
            loadingImage.setImageResource(R.drawable.loading_progress_grey);
            loadingMsgText.setText(message);
            startAnimation();
            dialog.show();
        }
    }

    /**
     * 获取当前弹窗状态
     *
     * @return boolean
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * 取消显示加载提示
     */
    public void dismissProgress() {
        // Does nothing when the dialog is not showing. Any exception thrown while stopping or
        // dismissing is caught and ignored.
        try {
            if (dialog != null && dialog.isShowing()) {
                stopAnimation();
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
