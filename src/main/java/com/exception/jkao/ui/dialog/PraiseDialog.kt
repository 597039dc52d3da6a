/*
 * Dialog the user cannot cancel: touches outside and the back key are ignored, so it closes only
 * through its two buttons.
 */
package com.exception.jkao.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseDialogFragment
import com.exception.jkao.common.base.OnClickLstenerInterface

class PraiseDialog(val onClick: OnClickLstenerInterface.OnThingClickInterface?=null): BaseDialogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_praise
    }

    override fun initView(view: View) {
        dialog!!.setCanceledOnTouchOutside(false)
        // 屏蔽返回键
        dialog!!.setOnKeyListener { dialog, keyCode, event ->
            when(keyCode){
                KeyEvent.KEYCODE_BACK->{
                    // Returning true consumes the back press; other keys return false and keep
                    // their normal handling.
                    return@setOnKeyListener true
                }
                else->false
            }
        }
        requireView().findViewById<TextView>(R.id.close).setOnClickListener {
            dismissDialog()
            // Close also finishes the host activity, while next dismisses the dialog and calls
            // onClick with an empty string.
            activity?.finish()
        }
        requireView().findViewById<TextView>(R.id.next).setOnClickListener {
            dismissDialog()
            onClick?.getThing("")
        }
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
