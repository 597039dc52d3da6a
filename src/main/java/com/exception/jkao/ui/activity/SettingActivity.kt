/*
 * Settings screen: it shows the version and cache size, clears the cache, checks for updates, logs
 * out, opens account cancellation, and opens the privacy and agreement pages in WebViewActivity.
 * Logout resets fields on the shared NetConstant.userinfoBean, closes the screen and posts UserMsg
 * on EventBus. updateApk runs UpdateUtil on a background thread and handles its result through a
 * main-thread Handler.
 */
package com.exception.jkao.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.bean.UserMsg
import com.exception.jkao.common.util.CacheClear
import com.exception.jkao.common.util.HnToastUtils
import com.exception.jkao.common.util.HnUtils
import com.exception.jkao.common.util.UpdateUtil
import com.exception.jkao.global.NetConstant
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("设置", R.color.white, true, true)
        // The logout and cancellation rows are made visible only when isLogin() is true; otherwise
        // they keep their layout visibility.
        if(isLogin()){
            about_exit.visibility=View.VISIBLE
            zhuxiao.visibility=View.VISIBLE
        }

        setting_update_text.text = HnUtils.getVersionName(this)

        setting_cache_text.text = CacheClear.getDataSize(this)

        // Clearing runs synchronously on the UI thread between showProgress and dismissProgress,
        // and the size label is set to a fixed "0.0B" rather than measured again.
        setting_cache.setOnClickListener {
            showProgress("")
            CacheClear.cleanInternalCache(this)
            dismissProgress()
            HnToastUtils.showToastShort("缓存已清空")
            setting_cache_text.text = "0.0B"
        }
        setting_update.setOnClickListener {
            updateApk(true)
        }
        about_exit.setOnClickListener {
            // The negative button performs the logout and the positive button only dismisses, so
            // the colours below mark "cancel" as the primary action.
            var dialog = AlertDialog.Builder(this).setTitle("退出登录")
                .setMessage("确定要退出登录吗？")
                .setNegativeButton("退出") { _, _ ->
                    NetConstant.userinfoBean.id = ""
                    NetConstant.userinfoBean.headimgurl = ""
                    NetConstant.userinfoBean.isvip = "0"
                    NetConstant.userinfoBean.level = 0
                    NetConstant.userinfoBean.isAdv = 1
                    // ISADV is set to 1 only when SplashActivity.isShowAd(1) is true; otherwise it
                    // keeps its current value.
                    if (SplashActivity.isShowAd(1)) {
                        NetConstant.ISADV = 1
                    }
                    // Reassigning the same object runs NetConstant's userinfoBean setter, which stores
                    // the cleared user and, as id is now empty, clears the saved TOKEN; the field
                    // values stay as set above.
                    NetConstant.userinfoBean = NetConstant.userinfoBean
                    // The screen closes first, and then UserMsg is posted so that subscribers can
                    // reload state from the cleared bean.
                    onBackPressed()
                    EventBus.getDefault().post(UserMsg())
                }
                .setPositiveButton("取消", null)
                .create()
            // AlertDialog.getButton returns null until the dialog is shown, so show() must come
            // before the colour calls below.
            dialog.show()
            UpdateUtil.dialogShowcenter(dialog,this)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.colorPrimary))
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.text_gray))
        }

        zhuxiao.setOnClickListener {
            // Request code 1005 is matched in onActivityResult, where a result code of 1005 closes
            // this screen as well.
            openActivity(ZhuxiaoActivity::class.java,1005)
        }
        yinsi.setOnClickListener {
            val intent = Intent(context, WebViewActivity::class.java);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("url", NetConstant.privacy);
            startActivity(intent);
        }
        xieyi.setOnClickListener {
            val intent = Intent(context, WebViewActivity::class.java);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", NetConstant.agreement);
            startActivity(intent);
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 1005; any other result, including a cancel, leaves the settings
        // screen open.
        if(requestCode==1005&&resultCode==1005){
            onBackPressed()
        }
    }

    /**
     * Kept as a field so the handler callback, which runs later, can reach the same instance to
     * show its update dialog.
     */
    var updateUtil: UpdateUtil? = null
    /**
     * showDialog controls only the "already latest" dialog; the update dialog is shown whatever
     * its value.
     */
    protected fun updateApk(showDialog: Boolean) {
        updateUtil =
            UpdateUtil(this, Handler(object : Handler.Callback {
                override fun handleMessage(msg: Message): Boolean {
                    // message MSG_UPDATE: show the update dialog
                    if (msg.what == UpdateUtil.MSG_UPDATE) {
                        updateUtil?.showUpdataDialog()
                    } else {
                        // Skips the dialog when the activity is finishing, since a dialog cannot
                        // be shown on a window that is going away.
                        if (!isFinishing && showDialog) {
                            var builder =
                                AlertDialog.Builder(this@SettingActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            builder.setTitle("版本 " + HnUtils.getVersionName(this@SettingActivity))
                                .setMessage("当前为最新版本!")
                                .setPositiveButton("确定",null)
                            var dialog=builder.create()
                            dialog.show()
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(resources.getColor(R.color.colorPrimary))
                            UpdateUtil.dialogShowcenter(dialog,this@SettingActivity)
                        }
                    }
                    // Returning false lets the Handler also run its own handleMessage, which does
                    // nothing for a plain Handler.
                    return false
                }
            }))
        // UpdateUtil is passed to a Thread, so it runs as a Runnable off the main thread and
        // reports back through the handler above.
        Thread(updateUtil).start()
    }
}
