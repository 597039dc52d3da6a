/*
 * Shows a landscape entry screen for a real-style exam. initBefore registers the activity with
 * AppManager, removes the window title and locks the orientation to landscape. initView then fills
 * the image, the desk label and the candidate name from NetConstant.userinfoBean, and the commit
 * button opens RealexamAnswerActivity.
 */
package com.exception.jkao.ui.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.Window
import com.exception.jkao.R
import com.exception.jkao.app.AppManager
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.util.OnMultiClickListener
import com.exception.jkao.global.NetConstant
import kotlinx.android.synthetic.main.activity_real_exam.*

class RealexamActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_real_exam
    }

    override fun initBefore() {
        AppManager.getAppManager().addActivity(this)
        // Android requires window features to be requested before the content view is set, which
        // is why this call sits here rather than in initView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("", R.color.white, true, true)
        titleBar.visibility = View.GONE
        back.setOnClickListener { onBackPressed() }
        if (NetConstant.userinfoBean.course == "kemu4") img.setImageResource(R.drawable.img_real_bk1)
        // Any course other than "kemu1", including an empty one, gets the second label.
        kaotai.text = if (NetConstant.userinfoBean.course == "kemu1") "科目一考场 第01考台" else "科目四考场 第01考台"
        name.text = "考生姓名：" + NetConstant.userinfoBean.nickname
        commit.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                openActivity(RealexamAnswerActivity::class.java)
            }
        })
    }
}
