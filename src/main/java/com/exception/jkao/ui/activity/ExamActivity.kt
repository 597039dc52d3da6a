/*
 * Entry screen for a mock exam: it labels the screen for the user's course and vehicle type, shows
 * or hides membership and login hints, and starts the exam through NavigationHelper.toExamAnswer.
 * initView sets up layout, text and click handlers once, then calls initData to fill in the
 * avatar, nickname and hint visibility. onResume calls initData again, so the screen reflects a
 * login made in a dialog or another screen. Most state is read from the shared object returned by
 * NetConstant.getUserinfoBean(), and the course is captured in nowCourse at start and written back
 * on each resume. A "bean" intent extra switches the screen to that class's name, hides the
 * checkbox, hint and real-exam entry, and passes the bean on to the exam.
 */
package com.exception.jkao.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.exception.jkao.R
import com.exception.jkao.common.NavigationHelper
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.bean.VipClassBean
import com.exception.jkao.common.util.DateUtils
import com.exception.jkao.common.util.HnPrefUtils
import com.exception.jkao.common.util.HnUiUtils
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.common.util.StatusBarUtil
import com.exception.jkao.global.NetConstant
import com.exception.jkao.ui.dialog.LoginDialog
import com.exception.jkao.ui.dialog.LoginHintDialog
import com.google.android.material.button.MaterialButton

class ExamActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set only from the "bean" intent extra; null means a plain mock exam, and toExam passes it on
     * as null.
     */
    private var vipClassBean: VipClassBean.DataBean? = null
    /**
     * Course captured when the screen opens; onResume writes it back into the shared user info so
     * the screen keeps the course it started with.
     */
    private var nowCourse = "kemu1"
    override fun initView(savedInstanceState: Bundle?) {
        nowCourse = NetConstant.getUserinfoBean().course
        StatusBarUtil.setStatusTranslucent(this)
        titleBar.visibility = View.GONE
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        findViewById<RelativeLayout>(R.id.rel_top).setPadding(
            0,
            ScreenUtils.getStatusBarHeight(this),
            0,
            0
        )
        val params = findViewById<LinearLayout>(R.id.lay_main).layoutParams
        params as RelativeLayout.LayoutParams
        // Places lay_main below the status bar plus a 56dp header; for example, a 24px status bar
        // and a 56dp value of 168px give a top margin of 192px.
        params.topMargin = ScreenUtils.getStatusBarHeight(this) + ScreenUtils.dp2px(context, 56f)
        // Any course other than "kemu1" takes the second branch, and only that branch sets the
        // hint text, so kemu1 keeps the layout's own hint.
        if (NetConstant.getUserinfoBean().course.equals("kemu1")) {
            findViewById<TextView>(R.id.title_text).text = "科目一模拟考试"
            findViewById<TextView>(R.id.kemu).text = "科目一"
            findViewById<TextView>(R.id.exam_standard).text = "100题,45分钟"
            findViewById<TextView>(R.id.pass_standard).text = "90分及格（满分100分）"
        } else {
            findViewById<TextView>(R.id.title_text).text = "科目四模拟考试"
            findViewById<TextView>(R.id.kemu).text = "科目四"
            findViewById<TextView>(R.id.exam_standard).text = "50题,45分钟"
            findViewById<TextView>(R.id.pass_standard).text = "90分及格（满分100分）"
            findViewById<TextView>(R.id.hint).text = "温馨提示：模拟考试不能修改答案，每错1题扣2分，错题累计超过5道，考试不通过，系统自动提醒交卷。"

        }
        titleBar.rightTextView.text = "成绩单"
        findViewById<TextView>(R.id.right_text).setOnClickListener {
            openActivity(RankActivity::class.java)
        }
        if (NetConstant.ISOPENVIP == 0) {
            findViewById<View>(R.id.layout_vip_hint).visibility = View.GONE
            findViewById<LinearLayout>(R.id.to_real_exam).visibility = View.GONE
        }
        // This runs after the ISOPENVIP check, so when a bean is present to_real_exam ends
        // INVISIBLE and keeps its space in the layout, whatever the flag.
        if (intent.hasExtra("bean")) {
            vipClassBean = intent.getParcelableExtra<VipClassBean.DataBean>("bean")
            titleBar.centerTextView.text = vipClassBean?.name
            findViewById<View>(R.id.layout_vip_hint).visibility = View.GONE
            findViewById<LinearLayout>(R.id.to_real_exam).visibility = View.INVISIBLE
            findViewById<CheckBox>(R.id.checkbox).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.title_text).text = vipClassBean?.name
            findViewById<TextView>(R.id.hint).visibility = View.INVISIBLE
            // Places the icon_vip4 drawable at the right end of the login text.
            findViewById<TextView>(R.id.login).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.icon_vip4,
                0
            )
        }
        findViewById<ImageView>(R.id.mine_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.login).setOnClickListener(this)
        findViewById<TextView>(R.id.login_info).setOnClickListener(this)
        findViewById<TextView>(R.id.commit).setOnClickListener {
            if (isLogin()) {
                toExam()
            } else {
                // the login hint dialog is shown at most once per day
                if (HnPrefUtils.getString(
                        "showDayLog",
                        ""
                    ).equals(DateUtils.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd"))
                ) {
                    toExam()
                } else {
                    // Today's date is stored before the dialog is shown, so a second tap on the
                    // same day finds a match and goes straight to toExam. The dialog's callback
                    // opens ExamAnswerActivity directly rather than through toExam.
                    HnPrefUtils.setString(
                        "showDayLog",
                        DateUtils.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd")
                    )
                    val dialog = LoginHintDialog {
                        HnUiUtils.openActivity(context, ExamAnswerActivity::class.java)
                    }
                    dialog.show(supportFragmentManager)
                }
            }
        }
        findViewById<LinearLayout>(R.id.to_real_exam).setOnClickListener {
            val level = NetConstant.getUserinfoBean().level
            // Levels below 2 are sent to the purchase screen.
            if (level < 2) {
                openActivity(VipByActivity::class.java)
            } else {
                openActivity(RealexamActivity::class.java)
            }
        }
        findViewById<LinearLayout>(R.id.login_hint).setOnClickListener {
            openActivity(VipActivity::class.java)
        }
        findViewById<MaterialButton>(R.id.tovip).setOnClickListener {
            openActivity(VipByActivity::class.java)
        }
        initData()
    }

    private fun toExam() {
        if (vipClassBean == null) {
            // The second argument is true only when the user is logged in and the checkbox is
            // ticked, so a guest always gets false whatever the checkbox shows.
            NavigationHelper.toExamAnswer(
                context,
                isLogin() && findViewById<CheckBox>(R.id.checkbox).isChecked,
                null
            )
        } else {
            NavigationHelper.toExamAnswer(
                context,
                isLogin() && findViewById<CheckBox>(R.id.checkbox).isChecked,
                vipClassBean
            )
        }
    }

    private fun initData() {
        if (isLogin()) {
            // The avatar is cropped to a circle, with icon_default shown if loading fails.
            Glide.with(this)
                .load(NetConstant.getUserinfoBean().headimgurl)
                .error(R.drawable.icon_default)
                .transform(CircleCrop())
                .into(findViewById<ImageView>(R.id.mine_icon))
            findViewById<TextView>(R.id.login).text = NetConstant.getUserinfoBean().nickname
            findViewById<TextView>(R.id.login_info).text = "随时同步最新练题记录"
            // The two hint rows change only when isvip is "1": level 1 on course kemu4 shows
            // rel_nologin_hint and hides login_hint, and any other level or course does the
            // opposite. For non-members both rows keep their current visibility.
            if (NetConstant.getUserinfoBean().isvip.equals("1")) {
                when (NetConstant.getUserinfoBean().level) {
                    1 -> {
                        if (NetConstant.getUserinfoBean().course.equals("kemu4")) {
                            findViewById<RelativeLayout>(R.id.rel_nologin_hint).visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.login_hint).visibility = View.GONE
                        } else {
                            findViewById<RelativeLayout>(R.id.rel_nologin_hint).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.login_hint).visibility = View.VISIBLE
                        }
                    }
                    else -> {
                        findViewById<RelativeLayout>(R.id.rel_nologin_hint).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.login_hint).visibility = View.VISIBLE
                    }
                }
            }

        }
        // A cx value other than kc, hc or xc leaves the type text unchanged.
        when (NetConstant.getUserinfoBean().cx) {
            "kc" -> findViewById<TextView>(R.id.type).text = "客车A1/A3/B1"
            "hc" -> findViewById<TextView>(R.id.type).text = "货车A2/B2"
            "xc" -> findViewById<TextView>(R.id.type).text = "小车C1/C2/C3"
        }
    }

    override fun onClick(v: View) {
        when (v) {
            // All three header views share one action: a guest gets the login dialog, while a
            // logged-in user's tap does nothing.
            findViewById<ImageView>(R.id.mine_icon),
            findViewById<TextView>(R.id.login),
            findViewById<TextView>(R.id.login_info),
            -> {
                if (isLogin()) {

                } else {
                    LoginDialog().show(supportFragmentManager)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        dismissProgress()
        // Restores the course captured in initView into the shared user info before initData reads
        // it, undoing any change another screen may have made.
        NetConstant.getUserinfoBean().course = nowCourse
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_exam
    }
}
