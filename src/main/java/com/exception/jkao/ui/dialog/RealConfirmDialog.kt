/*
 * Two-button confirmation dialog. Commit closes it and then reports 1 to the optional callback,
 * while cancel only closes it. onStart fixes the window width at 300 dp.
 */
package com.exception.jkao.ui.dialog

import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseDialogFragment
import com.exception.jkao.common.base.OnClickLstenerInterface
import com.exception.jkao.common.util.ScreenUtils

/**
 * 仿真考场交卷确认: 交卷 closes and calls back, 继续答题 only closes.
 */
class RealConfirmDialog(private var onclick: OnClickLstenerInterface.OnThingClickInterface? = null) :
    BaseDialogFragment() {

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.cancel).setOnClickListener { dismissDialog() }
        view.findViewById<TextView>(R.id.commit).setOnClickListener {
            dismissDialog()
            // With no callback given, commit just closes the dialog.
            onclick?.getThing(1)
        }
    }

    override fun onStart() {
        super.onStart()
        // By onStart the dialog and its window exist, so the width set here applies when it shows.
        val window: Window = dialog!!.window!!
        val attributes: WindowManager.LayoutParams = window.attributes
        attributes.width = ScreenUtils.dp2px(context, 300f)
        window.attributes = attributes
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_real_confirm
    }
}
