/*
 * Shows a web page whose title and address come as intent extras, loading it at setup and pausing,
 * resuming and destroying the WebView along with the activity's lifecycle.
 */
package com.exception.jkao.ui.activity

import android.os.Bundle

import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_webview_common.*

open class WebViewCommonActivity : BaseActivity() {
    protected var url = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_webview_common
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(intent.getStringExtra("title"), R.color.white, true, false)
        url = intent.getStringExtra("url").toString()
        webView.loadUrl(intent.getStringExtra("url").toString())
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
        // pauseTimers halts the timers of every WebView in the process, not only this one.
        webView.pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
        webView.resumeTimers()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
