/*
 * A confirmation dialog whose title, info line and commit-button text are passed in when it is
 * built. Each text replaces the layout's own text only when it is non-empty. Close just dismisses,
 * while commit first notifies the optional callback and then dismisses.
 */
package com.exception.jkao.ui.dialog

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.exception.jkao.R
import com.exception.jkao.common.base.BaseDialogFragment
import com.exception.jkao.common.base.OnClickLstenerInterface

class DelAssetsDialog(val titleText: String? = "", val infoText: String? = "", val btnText : String? = "", var onClick: OnClickLstenerInterface.OnThingClickInterface? = null) : BaseDialogFragment(){

    override fun getLayoutId(): Int {
        return R.layout.dialog_delassets
    }

    override fun initView(view: View) {
        requireView().findViewById<TextView>(R.id.close).setOnClickListener{dismissDialog()}
        requireView().findViewById<TextView>(R.id.commit).setOnClickListener{
            // The callback gets an empty string and runs before dismissal, while the view still
            // exists.
            onClick?.getThing("")
            dismissDialog()
        }
        if (!TextUtils.isEmpty(titleText)){
            requireView().findViewById<TextView>(R.id.title).text = titleText
            // Only this exact account-cancellation title gets a warning icon at the left of the
            // title.
            if(titleText.equals("确定注销账户？")){
                requireView().findViewById<TextView>(R.id.title).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_warning,0,0,0)
            }
        }
        if (!TextUtils.isEmpty(infoText)){
            requireView().findViewById<TextView>(R.id.info).text = infoText
        }
        if (!TextUtils.isEmpty(btnText)){
            requireView().findViewById<TextView>(R.id.commit).text = btnText
        }
    }
}
