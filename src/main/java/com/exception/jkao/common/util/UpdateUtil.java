package com.exception.jkao.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.exception.jkao.common.bean.ConfigBean;
import com.exception.jkao.net.HttpMain;

/**
 * Update check. Run it on a background thread: it asks the server for the latest version and sends
 * message 55 to the handler when that version is newer than the installed one, 0 otherwise (also on
 * any error). showUpdataDialog() then offers the download.
 */
public class UpdateUtil implements Runnable {
    /**
     * Message code for an update; any other outcome sends 0.
     */
    public static final int MSG_UPDATE = 55;

    private final Activity activity;
    private final Handler handler;
    private ConfigBean.DataBean config;

    public UpdateUtil(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Stays 0 unless the check gets through, so the handler gets exactly one message on every
        // path, including an exception.
        int what = 0;
        try {
            // blockingFirst waits on the calling thread, so run() must not be on the main thread;
            // a failed request ends up in the catch below.
            ConfigBean bean = HttpMain.get_config().blockingFirst();
            config = bean.getData();
            // Strictly greater: the same version code shows no dialog, and a response without data
            // counts as no update.
            if (config != null && config.getVersion() > HnUtils.getVersionCode(Utils.getContext())) {
                what = MSG_UPDATE;
            }
        } catch (Exception e) {
            HnLogUtils.d("UpdateUtil", e.getMessage());
        }
        handler.sendEmptyMessage(what);
    }

    /**
     * Shows the new version's description with a button that opens its download URL in the browser.
     */
    public void showUpdataDialog() {
        // config is only set by run(); before it has answered, or when the server sent no data,
        // nothing is shown.
        if (config == null || activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + config.getName())
                .setMessage(config.getDesc())
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", (d, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.getUrl()));
                    // With no app able to open the URL, startActivity throws; the toast is shown
                    // instead.
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        HnToastUtils.showToastShort("无法打开下载链接");
                    }
                })
                .create();
        dialogShowcenter(dialog, activity);
    }

    /**
     * Shows the dialog (if not yet shown) centred, 80% of the screen wide.
     */
    public static void dialogShowcenter(AlertDialog dialog, Activity activity) {
        // A null activity does not stop the dialog; only a finishing one does.
        if (activity != null && activity.isFinishing()) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Example: a 1080-pixel-wide screen gives an 864-pixel-wide dialog.
        lp.width = (int) (ScreenUtils.getScreenWidth(dialog.getContext()) * 0.8f);
        window.setAttributes(lp);
    }
}
