/*
 * Confirmation dialog with close and commit buttons: close only dismisses it, while commit calls
 * the optional callback's getThing with an empty string and then dismisses.
 */
package com.exception.jkao.ui.dialog

import android.view.View
import android.widget.TextView

import com.exception.jkao.R
import com.exception.jkao.common.base.BaseDialogFragment
import com.exception.jkao.common.base.OnClickLstenerInterface

class ZhuxiaoDialog @JvmOverloads constructor(
    var onClick: OnClickLstenerInterface.OnThingClickInterface? = null
) : BaseDialogFragment() {
    override fun getLayoutId(): Int = R.layout.dialog_zhuxiao

    override fun initView(view: View) {
        getView()!!.findViewById<TextView>(R.id.close).setOnClickListener { dismissDialog() }
        getView()!!.findViewById<TextView>(R.id.commit).setOnClickListener {
            // With no callback set, commit behaves like close.
            if (onClick != null) onClick!!.getThing("")
            dismissDialog()
        }
    }
}
