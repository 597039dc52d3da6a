/*
 * Shows the invitation rules as a dialog with a close button and three rule lines, each built with
 * SpannableStringUtils so that one phrase is drawn in the accent color.
 */
package com.exception.jkao.ui.dialog

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseDialogFragment
import com.exception.jkao.common.util.SpannableStringUtils

/**
 * 邀请好友规则
 */
class InvitationRuleDialog: BaseDialogFragment() {

    override fun getLayoutId(): Int {
       return R.layout.dialog_invitation_rule
    }

    override fun initView(view: View){
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener { dismissDialog() }
        val color = Color.parseColor("#2684FF")
        // setForegroundColor colors the text of the append just before it, so here only "3天基础版" is
        // colored. text2 follows the same pattern, and text3 colors its closing phrase.
        requireView().findViewById<TextView>(R.id.text1).text = SpannableStringUtils.getBuilder("1.分享邀好友组团学车活动给您的好友好友下载并且登录APP后，即获得").append("3天基础版").setForegroundColor(color).append("会员体验权益。").create()
        requireView().findViewById<TextView>(R.id.text2).text = SpannableStringUtils.getBuilder("2.好友获得会员体验权益后，您同时将获得").append("3天基础版").setForegroundColor(color).append("会员权益。").create()
        requireView().findViewById<TextView>(R.id.text3).text = SpannableStringUtils.getBuilder("3.如在3天会员体验期间成功邀请其它好友则会员体验时间").append("往后顺延。").setForegroundColor(color).create()
    }
}
