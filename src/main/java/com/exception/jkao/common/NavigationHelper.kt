/*
 * Builds intents for the app's screens. Two of them open web pages, passing a title and a URL. The
 * other two open question screens, and each is gated on the current user's info from NetConstant.
 * Users who fail a gate get VipByActivity instead. Every method starts the activity from the given
 * context right away.
 */
package com.exception.jkao.common

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import com.exception.jkao.common.bean.TopicTypeBean
import com.exception.jkao.common.bean.VipClassBean
import com.exception.jkao.global.NetConstant
import com.exception.jkao.ui.activity.AnswerActivity
import com.exception.jkao.ui.activity.ExamAnswerActivity
import com.exception.jkao.ui.activity.VipByActivity
import com.exception.jkao.ui.activity.WebViewCommonActivity

object NavigationHelper {
    //用户协议
    fun toAgreement(context: Context) {
        // The page title and address travel as the "title" and "url" string extras, the same keys
        // that toPrivacy below uses.
        val intent = Intent(context, WebViewCommonActivity::class.java)
        intent.putExtra("title", "用户协议")
        intent.putExtra("url", NetConstant.agreement)
        context.startActivity(intent)
    }

    //隐私政策
    fun toPrivacy(context: Context) {
        val intent = Intent(context, WebViewCommonActivity::class.java)
        intent.putExtra("title", "隐私政策")
        intent.putExtra("url", NetConstant.privacy)
        context.startActivity(intent)
    }

    //跳转 精选 500题
    fun to_500(context: Context) {
        // Level 0 users, and level 1 users whose course is "kemu4", are sent to VipByActivity. For
        // example, level 1 with any other course, or level 2, goes on to the 500-question set.
        if (NetConstant.getUserinfoBean().level == 0 || (NetConstant.getUserinfoBean().level == 1 && NetConstant.getUserinfoBean().course == "kemu4")) {
            ContextCompat.startActivity(
                context,
                Intent(context, VipByActivity::class.java),
                null
            )
        } else {
            val intent = Intent(context, AnswerActivity::class.java)
            val beanType = TopicTypeBean()
            beanType.id = -6
            beanType.name = "精选500题"
            intent.putExtra("bean", beanType)
            ContextCompat.startActivity(context, intent, null)

        }
    }


    //跳转模拟考试
    fun toExamAnswer(
        context: Context,
        isDone: Boolean,
        vipClassBean: VipClassBean.DataBean?,
        topicIdList: ArrayList<Int>? = null
    ) {
        // When NetConstant.canToExam() is false, every argument is ignored and VipByActivity opens
        // instead.
        if (NetConstant.canToExam()){
            val intent = Intent(context, ExamAnswerActivity::class.java)
            // The "isdone" flag is only put when true, so a false call leaves the key absent
            // rather than storing false.
            if (isDone) {
                intent.putExtra("isdone", true)
            }
            // A null bean or a null id list simply adds no extra under that key.
            vipClassBean?.let {
                intent.putExtra("bean",
                    vipClassBean
                )
            }

            topicIdList?.let {
                intent.putIntegerArrayListExtra("topicIdList",
                    topicIdList
                )
            }

            context.startActivity(intent)
        }else{
            context.startActivity(
                Intent(
                    context,
                    VipByActivity::class.java
                )
            )
        }

    }

}
