/*
 * Login dialog that offers WeChat login, gated on the agreement checkbox, or phone login through
 * LoginActivity. initView wires the close and login buttons and puts a drawable before the WeChat
 * button label. It also builds the agreement line, whose two bracketed titles are clickable spans
 * that open WebViewActivity with a title and a NetConstant URL.
 */
package com.exception.jkao.ui.dialog

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseDialogFragment
import com.exception.jkao.common.util.HnToastUtils
import com.exception.jkao.common.util.SpannableStringUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.ui.activity.LoginActivity
import com.exception.jkao.ui.activity.WebViewActivity
import com.exception.jkao.widget.MyLinkedMovementMethod
import com.google.android.material.button.MaterialButton
import com.newsoft.simple_jiakao.wxapi.WXEntryActivity

/**
 * 登录弹窗
 */
class LoginDialog: BaseDialogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_login
    }

    override fun initView(view: View) {
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener { dismissDialog() }
        requireView().findViewById<MaterialButton>(R.id.login_wx).setOnClickListener {
            // WeChat login goes ahead only when the xieyi box is checked. Otherwise a toast asks
            // the user to accept both documents, and the click ends here.
            if(!requireView().findViewById<CheckBox>(R.id.xieyi).isChecked){
                HnToastUtils.showToastShort("您需要同意下方《用户协议》及《隐私政策》才能登录")
                return@setOnClickListener
            }
            dismissDialog()
            WXEntryActivity.wxLogin(context)
        }

        requireView().findViewById<TextView>(R.id.login_phone).setOnClickListener {
            dismissDialog()
            startActivity(Intent(context, LoginActivity::class.java))
        }
        val drawable = context.resources.getDrawable(R.drawable.icon_login_wx)
        // A Drawable starts with empty bounds, so they are set to its intrinsic size before it is
        // placed in the span.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        // The single space is the character the drawable is attached to, and the label text
        // follows it.
        requireView().findViewById<MaterialButton>(R.id.login_wx).text = SpannableStringUtils.getBuilder(" ").setDrawable(drawable).append(" 微信登录").create()
        // setClickSpan applies to the text appended just before it, so each span covers only its
        // bracketed title and "和" stays plain.
        val builder = SpannableStringUtils.getBuilder("请您阅读并同意")
            .append("《用户协议》")
            //span一定写在append后面
            .setClickSpan(object: ClickableSpan() {

                override fun onClick(widget: View) {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("title","用户协议")
                    intent.putExtra("url", NetConstant.agreement)
                    startActivity(intent)
                }

                // Draws the link in colorPrimary with no underline, replacing the default link
                // styling.
                override fun updateDrawState(ds: TextPaint) {
                    ds.setColor (ContextCompat.getColor(context,R.color.colorPrimary))//设置文字颜色
                    ds.isUnderlineText = false
                }
            })
            .append("和")
            .append("《隐私政策》")
            //span一定写在append后面
            .setClickSpan(object: ClickableSpan() {

                override fun onClick(widget: View) {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("title","隐私政策")
                    intent.putExtra("url", NetConstant.privacy)
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.setColor(ContextCompat.getColor(context,R.color.colorPrimary))//设置文字颜色
                    ds.isUnderlineText = false
                }
            })
            .create()
        requireView().findViewById<TextView>(R.id.info).text = builder
        // A ClickableSpan reacts to taps only when the TextView has a movement method that routes
        // touches to spans, so one must be set here for the two links to work.
        requireView().findViewById<TextView>(R.id.info).movementMethod =
            MyLinkedMovementMethod.getInstance()
    }
}
