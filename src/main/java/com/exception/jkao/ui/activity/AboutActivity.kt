/*
 * Shows the app's about screen: a title bar, the app name with its version name on the next line,
 * and four tappable text views. The taps go to Minefragment.sendEmail, to two NavigationHelper
 * routes, or to a chooser that opens a fixed web address in a browser.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.exception.jkao.R
import com.exception.jkao.common.NavigationHelper
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.util.HnUtils
import com.exception.jkao.ui.fragment.Minefragment

class AboutActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("关于我们", R.color.white, true, true)
        findViewById<TextView>(R.id.info).text =
            getString(R.string.app_name) + "\n" + HnUtils.getVersionName(this)
        findViewById<TextView>(R.id.email).setOnClickListener {
            Minefragment.sendEmail(this)
        }
        findViewById<TextView>(R.id.policy).setOnClickListener {
            NavigationHelper.toAgreement(context)
        }
        findViewById<TextView>(R.id.xieyi).setOnClickListener {
            NavigationHelper.toPrivacy(context)
        }
        // Assigning rather than OR-ing replaces the paint's existing flags with the underline flag
        // alone.
        findViewById<TextView>(R.id.beian).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.beian).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            val content_url: Uri = Uri.parse("https://beian.miit.gov.cn")
            intent.data = content_url
            // The chooser makes the user pick the app each time instead of going straight to a
            // default handler.
            startActivity(Intent.createChooser(intent, "请选择浏览器"))
        }

    }
}
