/*
 * Shows the page given by the "url" extra in a ProgressX5WebView, with the title bar taken from
 * the "title" extra, and lets the page rename that title through a JavaScript object named
 * "android". The activity's lifecycle is passed on to the web view: pausing and resuming also stop
 * and restart its timers, and the view is destroyed before the activity. Back first steps through
 * the page history unless a "canBack" extra was supplied.
 */
package com.exception.jkao.ui.activity

import android.app.Activity
import android.os.Bundle
import android.webkit.JavascriptInterface
import androidx.fragment.app.FragmentManager
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.widget.ProgressX5WebView

/**
 * 自定义的WebView，带进度条的加载显示
 */
open class WebViewActivity : BaseActivity() {

    /**
     * Only the presence of the "canBack" extra matters: any value, even true, stops back from
     * stepping through the page history.
     */
    private var canBack = true

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(intent.getStringExtra("title"), R.color.white, true,false)
        if (intent.hasExtra("canBack")){
            canBack=false
        }

        findViewById<ProgressX5WebView>(R.id.webView).loadUrl(intent.getStringExtra("url"))

        // Page scripts reach setTitleName as android.setTitleName(...).
        findViewById<ProgressX5WebView>(R.id.webView).addJavascriptInterface(ActivityJavascriptInterface(this, supportFragmentManager), "android")
    }

    override fun onPause() {
        super.onPause()
        findViewById<ProgressX5WebView>(R.id.webView).onPause()
        findViewById<ProgressX5WebView>(R.id.webView).pauseTimers() //暂停整个 WebView 所有布局、解析、JS
    }

    override fun onResume() {
        super.onResume()
        findViewById<ProgressX5WebView>(R.id.webView).onResume()
        findViewById<ProgressX5WebView>(R.id.webView).resumeTimers()
    }

    override fun onDestroy() {
        findViewById<ProgressX5WebView>(R.id.webView).destroy()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun onBackPressed() {
        if (canBack&&findViewById<ProgressX5WebView>(R.id.webView).canGoBack()){
            findViewById<ProgressX5WebView>(R.id.webView).goBack()
        }else{
            super.onBackPressed()
        }

    }

    private class ActivityJavascriptInterface(val context: Activity, val supportFragmentManager: FragmentManager) {
        /**
         * This cast only holds because the interface is always created with this activity; the
         * method is called on a JavaScript thread, so the title is set on the main thread.
         */
        @JavascriptInterface
        fun setTitleName(name: String) {
            context.runOnUiThread { (context as WebViewActivity).titleBar.centerTextView.text = name }
        }
    }
}
