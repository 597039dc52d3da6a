/*
 * Reacts to the old-user check, which only not-logged-in users trigger. When the returned isvip is
 * 1, it builds a login hint with the month count in red and shows it through the fragment's
 * fragmentManager.
 */
package com.exception.jkao.ui.fragment

import android.content.Context
import android.graphics.Color

import com.exception.jkao.common.bean.OldUserBean
import com.exception.jkao.common.util.SpannableStringUtils
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.ui.dialog.LoginHintDialog

class IsOldVipObserver(private val fragment: Kemu1fragment , context: Context) : BaseObserver<OldUserBean>(context) {

    override fun toNext(bean: OldUserBean) {
        // A null isvip shows nothing.
        bean.data.isvip?.let {
            // Any other value leaves the screen as it is.
            if (it == 1){
                val dialog =
                    LoginHintDialog(
                        SpannableStringUtils.getBuilder("登录后可免费获得【驾考科一基础版会员套餐】，有效期 ")
                            .append("3").setForegroundColor(Color.RED)
                            .append(" 个月")
                            .create()
                    )
                // The dialog goes through the fragment passed in at construction, so the hint
                // appears over that home screen.
                dialog.show(fragment.fragmentManager)
            }
        }
    }
}
