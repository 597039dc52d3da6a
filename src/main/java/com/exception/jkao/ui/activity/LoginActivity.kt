/*
 * Logs the user in with a phone number and SMS code, or hands off to WXEntryActivity for WeChat
 * login; both paths require the agreement checkbox to be ticked. A successful phone login stores
 * the user in NetConstant.userinfoBean, posts UserMsg and finishes. The activity subscribes to
 * UserMsg itself, so any UserMsg posted while it is registered closes it. Registration happens in
 * initView and is undone in onDestroy, along with cancelling the SMS countdown timer that a
 * successful send_sms starts.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.base.BaseBean
import com.exception.jkao.common.bean.UserMsg
import com.exception.jkao.common.bean.UsersBean
import com.exception.jkao.common.util.HnToastUtils
import com.exception.jkao.common.util.OnMultiClickListener
import com.exception.jkao.common.util.SpannableStringUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.newsoft.simple_jiakao.wxapi.WXEntryActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        // Must stay paired with the unregister in onDestroy; otherwise the bus keeps a reference
        // to a destroyed activity.
        EventBus.getDefault().register(this)
        initTitleBar("", R.color.white, true, true)
        titleBar.leftImage.setImageResource(R.drawable.icon_cha)

        val drawable = context.resources.getDrawable(R.drawable.icon_wx)
        // Bounds are set to the intrinsic size because a drawable with unset bounds draws at zero
        // size; the leading space is where the icon goes.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        findViewById<TextView>(R.id.login_wx).text =
            SpannableStringUtils.getBuilder(" ")
                .setDrawable(drawable)
                .append(" 微信登录")
                .create()

        // Checks run in a fixed order (phone, code, agreement), and the first failure shows a
        // toast and sends no request; only emptiness of the trimmed values is checked.
        findViewById<TextView>(R.id.login).setOnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View) {
                    val phone = findViewById<EditText>(R.id.ed_phone).text.toString().trim()
                    if (phone.isEmpty()) {
                        HnToastUtils.showCenterToast("手机号码不能为空！")
                        return
                    }
                    val code = findViewById<EditText>(R.id.ed_code).text.toString().trim()
                    if (code.isEmpty()) {
                        HnToastUtils.showCenterToast("验证码不能为空！")
                        return
                    }

                    if (!findViewById<CheckBox>(R.id.info).isChecked) {
                        HnToastUtils.showCenterToast("您需要同意下方《用户协议》及《隐私政策》才能登录")
                        return
                    }
                    HttpMain.mobile_login(phone, code).compose(RxScheduler.Obs_io_main())
                        .subscribe(object : BaseObserver<UsersBean>(context) {
                            override fun toNext(bean: UsersBean) {
                                // Any level above 0 forces isAdv to 0 before the user is stored;
                                // for example, level 1 gives isAdv 0, while level 0 keeps the
                                // server's value.
                                if (bean.data.level > 0) {
                                    bean.data.isAdv = 0
                                }
                                // Set before the post so a subscriber that reads
                                // NetConstant.userinfoBean when UserMsg arrives sees the new user.
                                NetConstant.userinfoBean = bean.data
                                val userMsg = UserMsg()
                                // This post also reaches updateUser on this activity, which calls
                                // finish as well; finishing twice is harmless.
                                EventBus.getDefault().post(userMsg)
                                finish()
                            }
                        })
                }
            })

        findViewById<TextView>(R.id.login_wx).setOnClickListener {
            // The WeChat path applies the same agreement check but shows a short toast instead of
            // a centered one.
            if (!findViewById<CheckBox>(R.id.info).isChecked) {
                HnToastUtils.showToastShort("请先同意用户协议和隐私政策！")
                return@setOnClickListener
            }
            WXEntryActivity.wxLogin(this)
        }

        findViewById<TextView>(R.id.get_code).setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                val phone = findViewById<EditText>(R.id.ed_phone).text.toString().trim()
                if (phone.isEmpty()) {
                    HnToastUtils.showToastShort("手机号码不能为空！")
                    return
                }

                // The button is disabled and the countdown starts only after the server accepts
                // the request, so a failed send leaves the button enabled.
                HttpMain.send_sms(phone).compose(RxScheduler.Obs_io_main())
                    .subscribe(object : BaseObserver<BaseBean>(context) {
                        override fun toNext(bean: BaseBean) {
                            findViewById<TextView>(R.id.get_code).isEnabled = false
                            findViewById<TextView>(R.id.get_code).text = "60s"
                            // The timer ticks every 1000 ms for 60000 ms; integer division makes
                            // the label show whole seconds, e.g. 59400 ms remaining shows "59s".
                            // It is kept in the field so onDestroy can cancel it.
                            countDownTimer = object : CountDownTimer(60000, 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    findViewById<TextView>(R.id.get_code)?.apply {
                                        text = "${(millisUntilFinished / 1000)}s"
                                    }
                                }

                                // When the countdown ends, the original label comes back and the
                                // button is re-enabled for another request.
                                override fun onFinish() {
                                    findViewById<TextView>(R.id.get_code)?.apply {
                                        text = "获取验证码"
                                    }
                                    findViewById<TextView>(R.id.get_code)?.apply {
                                        isEnabled = true
                                    }
                                }
                            }.start()
                        }
                    })
            }
        })

        // Builds the agreement text with two clickable spans, each opening WebViewActivity with a
        // title extra and a url taken from NetConstant.
        val spannableStringBuilder =
            SpannableStringUtils.getBuilder("请您阅读并同意")
                .append("《用户协议》").setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val intent = Intent(context, WebViewActivity::class.java)
                        intent.putExtra("title", "用户协议")
                        intent.putExtra("url", NetConstant.agreement)
                        startActivity(intent)
                    }

                    // Replaces the default link style with the primary color and no underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ContextCompat.getColor(context, R.color.colorPrimary)
                        ds.isUnderlineText = false
                    }
                }).append("和").append("《隐私政策》").setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val intent = Intent(context, WebViewActivity::class.java)
                        intent.putExtra("title", "隐私政策")
                        intent.putExtra("url", NetConstant.privacy)
                        startActivity(intent)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ContextCompat.getColor(context, R.color.colorPrimary)
                        ds.isUnderlineText = false
                    }
                })
                .create()
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it, tapping the
        // links would only toggle the checkbox.
        findViewById<CheckBox>(R.id.info).movementMethod = LinkMovementMethod.getInstance()
        findViewById<CheckBox>(R.id.info).text = spannableStringBuilder

        // Only whether the extra is present is checked; its value is ignored, so any "isChecked"
        // extra pre-ticks the box.
        if (intent.hasExtra("isChecked")) {
            findViewById<CheckBox>(R.id.info).isChecked = true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * Stays null until the first successful SMS send.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Runs on the main thread for every UserMsg posted while registered, including posts from
     * other login paths; it hides the progress indicator, shows a success toast and closes the
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUser(userMsg: UserMsg) {
        HnToastUtils.showToastShort("登录成功")
        dismissProgress()
        finish()
    }

    override fun onResume() {
        super.onResume()
        dismissProgress()
    }

    /**
     * Cancelling stops pending ticks from updating the views of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        EventBus.getDefault().unregister(this)
    }

}
