/*
 * Builds every screen's content as a vertical LinearLayout holding a TitleBar on top and the
 * subclass layout below, then calls initView once both exist. Subclasses configure the bar through
 * initTitleBar and show a lazily created LoadingDialog with showProgress and dismissProgress. They
 * register Rx subscriptions with addDisposable, and onDestroy disposes those subscriptions and
 * dismisses the dialog before the activity goes.
 */
package com.exception.jkao.common.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.exception.jkao.R
import com.exception.jkao.common.util.StatusBarUtil
import com.exception.jkao.global.NetConstant
import com.exception.jkao.ui.dialog.LoadingDialog
import com.exception.jkao.widget.TitleBar
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Base of the screens: puts the title bar above the layout of getLayoutId(), then calls initView.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate after initBefore runs, so touching it inside initBefore throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleBar: TitleBar
    val context: Context
        get() = this
    private var loadingDialog: LoadingDialog? = null
    private val disposables = CompositeDisposable()

    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    /** Runs before the content view is set. */
    open fun initBefore() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBefore()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        titleBar = TitleBar(this)
        titleBar.leftImage.setOnClickListener { onBackPressed() }
        root.addView(titleBar)
        // Passing root as the parent attaches the inflated layout to it, below the title bar.
        layoutInflater.inflate(getLayoutId(), root)
        setContentView(root)
        initView(savedInstanceState)
    }

    /**
     * Sets the title, the bar colour, dark or light status-bar icons and whether a divider line is drawn under the bar.
     */
    fun initTitleBar(title: String?, colorRes: Int = R.color.white, isDarkColor: Boolean = true, isDrawable: Boolean = true) {
        titleBar.centerTextView.text = title
        titleBar.setBackgroundResource(colorRes)
        StatusBarUtil.changeStatusBarTextColorBlack(this, isDarkColor)
        titleBar.line.visibility = if (isDrawable) View.VISIBLE else View.GONE
    }

    /**
     * Renamed for the JVM because the getter of isLogin would otherwise clash with the isLogin()
     * function of the same signature.
     */
    @get:JvmName("isLoginValue")
    val isLogin: Boolean
        get() = isLogin()

    /**
     * TextUtils.isEmpty treats a null id like an empty one, so both mean logged out.
     */
    fun isLogin(): Boolean = !TextUtils.isEmpty(NetConstant.getUserinfoBean().id)

    fun openActivity(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    fun openActivity(cls: Class<*>, requestCode: Int) {
        startActivityForResult(Intent(this, cls), requestCode)
    }

    fun showProgress(msg: String) {
        // Created on first use and reused for later calls.
        if (loadingDialog == null) loadingDialog = LoadingDialog(this)
        loadingDialog!!.showProgress(msg)
    }

    fun dismissProgress() {
        loadingDialog?.dismissProgress()
    }

    fun addDisposable(d: Disposable) {
        disposables.add(d)
    }

    override fun onDestroy() {
        // clear disposes the subscriptions but, unlike dispose, leaves the container usable.
        disposables.clear()
        dismissProgress()
        super.onDestroy()
    }
}
