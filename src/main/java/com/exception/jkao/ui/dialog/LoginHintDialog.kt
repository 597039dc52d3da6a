/*
 * Prompt telling the user to log in. The commit button opens LoginDialog and closes this one, and
 * the close button dismisses the dialog and notifies the optional callback.
 */
package com.exception.jkao.ui.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseDialogFragment
import com.exception.jkao.common.base.OnClickLstenerInterface

/**
 * 登录提示弹窗
 */
class LoginHintDialog() : BaseDialogFragment() {
    private var onClick: OnClickLstenerInterface.OnThingClickInterface?=null
    private var infotext: CharSequence?=null
    /**
     * Each secondary constructor sets only one of infotext or onClick, so a dialog gets either
     * custom text or a close callback, never both.
     */
    constructor(text: CharSequence):this(){
        this.infotext = text
    }
    constructor(onclick: OnClickLstenerInterface.OnThingClickInterface):this(){
        this.onClick = onclick
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_login_hint
    }

    override fun initView(view: View) {
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            dismissDialog()
            onClick?.getThing("")
        }
        requireView().findViewById<TextView>(R.id.commit).setOnClickListener {
            LoginDialog().show(activity?.supportFragmentManager)
            dismissDialog()
        }
        // With no infotext, the text from the layout stays as it is.
        if(infotext!=null)
            requireView().findViewById<TextView>(R.id.info).text = (infotext)
    }
}
