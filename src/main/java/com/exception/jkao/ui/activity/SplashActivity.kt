/*
 * Launch screen that hides the system bars, starts background database imports, gates first use
 * behind an agreement dialog, then routes to the car-type picker or the main screen on a timer.
 * Both routes pass through initTTad, which resets NetConstant.ISADV to 0, so toNextAd always calls
 * tonext with a delay. tonext writes the global NetConstant.ISOPENVIP flag and then picks the
 * destination from the stored user info. The timer field is shared by both navigation methods and
 * is cancelled in onDestroy.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window

import androidx.appcompat.app.AppCompatActivity

import com.exception.jkao.R
import com.exception.jkao.common.base.BaseApplication
import com.exception.jkao.common.util.AdUtil
import com.exception.jkao.common.util.HnPrefUtils
import com.exception.jkao.common.util.HnUtils
import com.exception.jkao.common.util.ImportDB
import com.exception.jkao.global.NetConstant
import com.exception.jkao.service.ImportCityService
import com.exception.jkao.service.ImportTopicService
import com.exception.jkao.ui.MainActivity
import com.exception.jkao.ui.dialog.XieyiDialog

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask

class SplashActivity : AppCompatActivity() {

    /**
     * Holds whichever navigation timer was scheduled last, so onDestroy can cancel a jump that has
     * not fired yet.
     */
    var timer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the flags are in place before the layout is attached; the
        // listener below reapplies them whenever the bars come back.
        setHideVirtualKey(window)
        super.onCreate(savedInstanceState)
        // Re-hide the system bars whenever they become visible again
        window.decorView.setOnSystemUiVisibilityChangeListener { setHideVirtualKey(window) }
        setContentView(R.layout.activity_splash)
        AdUtil.getInitDate(this)
        // Imports start before the agreement check, so they run even when the dialog later closes
        // the activity.
        importDb()

        // The flag defaults to true, so a missing preference counts as a first launch and shows
        // the dialog instead of navigating.
        if (HnPrefUtils.getFirstLogin(this, "USER_IS_FIRST_LOGIN", true)) {
            val dialog = XieyiDialog()
            dialog.setOnClickInterface {
                // The flag is read again when the dialog reports a click. If it is still true, the
                // splash closes without navigating. Otherwise the current version is stored, the
                // SDK is initialised and the normal route continues.
                if (HnPrefUtils.getFirstLogin(this, "USER_IS_FIRST_LOGIN", true)) {
                    this@SplashActivity.finish()
                } else {
                    AdUtil.setOldVer(this, HnUtils.getVersionName(this))
                    //第一次隐私协议，进行初始化SDK
                    BaseApplication.getApplication().initMySdk()
                    initTTad()
                }
            }
            dialog.show(supportFragmentManager)
            // Returning here leaves all navigation to the dialog callback.
            return
        }
        initTTad()
    }

    /**
     * Schedules the jump on a Timer thread: isdelay true waits 1500 ms, false waits 0 ms. finish()
     * follows startActivity so the splash does not stay in the back stack.
     */
    private fun toMainActivity(isdelay: Boolean) {
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                this@SplashActivity.startActivity(
                    Intent(this@SplashActivity, MainActivity::class.java)
                )
                this@SplashActivity.finish()
            }
        }, (if (isdelay) 1500 else 0).toLong())
    }

    /**
     * Same timing as toMainActivity, but opens CarTypeActivity with the extra "type" set to 1.
     */
    private fun toCarTypeActivity(isdelay: Boolean) {
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                val intent = Intent(this@SplashActivity, CarTypeActivity::class.java)
                intent.putExtra("type", 1)
                this@SplashActivity.startActivity(intent)
                this@SplashActivity.finish()
            }
        }, (if (isdelay) 1500 else 0).toLong())
    }


    private fun initTTad() {
        NetConstant.ISADV = 0
        toNextAd()
    }


    private fun toNextAd() {
        if (NetConstant.ISADV == 0) {
            tonext(true)
        }
    }

    private fun tonext(isdelay: Boolean) {
        // ISOPENVIP becomes 1 once at least one day has passed since the fixed start time in
        // isShowAd, and it is forced to 1 for old users whatever the time.
        if (isShowAd(1)) {
            NetConstant.ISOPENVIP = 1
        } else {
            NetConstant.ISOPENVIP = 0
        }
		
        if (AdUtil.IsOldUser(this)) {
            NetConstant.ISOPENVIP = 1
        }

        // Only when ISADV is 1 can the user's isAdv overwrite it, and only when isAdv is 0 and
        // level is above 0.
        if (NetConstant.ISADV == 1) {
            val userinfoBean = NetConstant.getUserinfoBean()
            if (userinfoBean != null) {
                if (userinfoBean.level > 0) {
                    val isAdv = userinfoBean.isAdv
                    if (isAdv != null && isAdv == 0) {
                        NetConstant.ISADV = userinfoBean.isAdv!!
                    }
                }
            }
        }
        // A missing user record or an empty cx sends the user to pick a car type first; otherwise
        // they go straight to the main screen.
        val userinfoBean = NetConstant.getUserinfoBean()
        if (userinfoBean == null || TextUtils.isEmpty(userinfoBean.cx)) {
            toCarTypeActivity(isdelay)
        } else {
            toMainActivity(isdelay)
        }
    }

    private fun importDb() {
        // The city import runs if the database file is absent or its done-flag is unset; the topic
        // import runs unless both topic flags are true.
        if (!ImportDB.isExist() || !HnPrefUtils.getBoolean("cityDb", false)) {
            startService(Intent(this, ImportCityService::class.java))
        }
        if (!HnPrefUtils.getBoolean("jiakaoDb", false) || !HnPrefUtils.getBoolean("newjiakaoDb", false)) {
            startService(Intent(this, ImportTopicService::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a pending navigation from starting an activity after this one is
        // destroyed.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    fun setHideVirtualKey(window: Window) {
        var uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE
        // From KitKat on, immersive-sticky replaces low-profile, so bars the user swipes in hide
        // again on their own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
        window.decorView.systemUiVisibility = uiOptions
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Disable back button..............
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * Returns true once the current time is at least day whole days past the fixed start
         * string. For example, day = 1 gives 1 * 24 * 60 * 60 * 1000 = 86,400,000 ms, so the
         * result turns true 24 hours after the start.
         */
        fun isShowAd(day: Int): Boolean {
            val nowTime = System.currentTimeMillis()

            var start = "2025-06-05 19:00:00"

            var FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var dateTime = FORMAT.parse(start, ParsePosition(0)).time

            val diff = nowTime - dateTime

            // 分钟 * 小时 * 天
            return (diff >= day * 24 * 60 * 60 * 1000)
        }
    }
}
