/*
 * Summarises a finished practice round from intent extras: elapsed time, answered count, wrong
 * count and correct rate. A "type" extra switches between topic practice (TopicTypeBean, type 0)
 * and VIP class practice (VipClassBean.DataBean, type 1). Only type 0 fills the cumulative
 * progress block. For that, initLeiji gets the answered count from the server when logged in, or
 * from local LitePal records otherwise, and hands it to setPro. onClick starts the next round,
 * opens the wrong questions, shows the login dialog or goes to the VIP route.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.exception.jkao.R
import com.exception.jkao.common.NavigationHelper
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.bean.AnswerRecordBean
import com.exception.jkao.common.bean.TopicTypeBean
import com.exception.jkao.common.bean.UsersBean
import com.exception.jkao.common.bean.VipClassBean
import com.exception.jkao.common.util.DateUtils
import com.exception.jkao.common.util.HnToastUtils
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.common.util.SpannableStringUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.dialog.LoginDialog
import com.exception.jkao.ui.fragment.Homefragment
import com.google.android.material.button.MaterialButton
import org.litepal.LitePal

class AnswerResultActivity : BaseActivity(), View.OnClickListener {


    /**
     * Ids answered wrongly this round, from the "errorIdList" extra. Its size is the wrong count,
     * and the list is forwarded as the review set.
     */
    var errorIdList = ArrayList<Int>()
    private var topicTypeBean: TopicTypeBean? = null
    private var vipClassBean: VipClassBean.DataBean? = null
    /**
     * This round's question ids from the "IdList" extra. It may be null and is forwarded only when
     * continuing a topic with id -1 or -2.
     */
    var topicIdList: ArrayList<Int>? = null
    /**
     * 0 for topic practice, 1 for VIP class practice.
     */
    private var type = 0


    override fun getLayoutId(): Int {
        return R.layout.activity_answer_result
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("本次练题情况")
        titleBar.centerTextView.text = intent.getStringExtra("resultName")
        if (NetConstant.ISOPENVIP == 0) {
            findViewById<RelativeLayout>(R.id.rel_nologin_hint).visibility = View.GONE
        }
        // Only the presence of the extra is checked; its value is ignored.
        if (intent.hasExtra("type")) {
            type = 1
        }
        if (type == 1) {
            vipClassBean = intent.getParcelableExtra("bean")
            findViewById<LinearLayout>(R.id.lay_leiji).visibility = View.GONE
        } else {
            topicTypeBean = intent.getParcelableExtra("bean")
        }
        // The time is in milliseconds; it is divided by 1000 below so DateUtils.transformTime gets
        // seconds.
        val time = intent.getLongExtra("time", 0)
        val answerNum = intent.getIntExtra("answerNum", 0)
        // The !! makes a missing "errorIdList" extra throw, so every caller must supply it.
        errorIdList = intent.getIntegerArrayListExtra("errorIdList")!!
        topicIdList = intent.getIntegerArrayListExtra("IdList")
        if (isLogin) {
            findViewById<RelativeLayout>(R.id.lay_login_hint).visibility = View.GONE
        }

        findViewById<TextView>(R.id.num1).text =
            DateUtils.transformTime((time / 1000).toString(), true, true)
        findViewById<TextView>(R.id.num3).text = answerNum.toString()
        findViewById<TextView>(R.id.num2).text = errorIdList.size.toString()
        // This is an integer percentage, truncated: 20 answered with 3 wrong gives 17*100/20 = 85.
        // Callers must pass a nonzero "answerNum", because integer division by zero throws.
        val rate = (answerNum - errorIdList.size) * 100 / answerNum
        findViewById<TextView>(R.id.correct_rate).text =
            SpannableStringUtils.getBuilder(rate.toString()).append("%")
                .setAbsoluteSize(15).create()
        if (type == 0) {
            initLeiji()
        }
        // This is posted so it runs after layout, when left and width are measured. It centres the
        // percent label over the filled end of the bar: bar left minus half the label width plus
        // width*progress/max. For example, left 40, label 60, width 600 and progress 150 of 600
        // gives 40-30+150 = 160. coerceAtLeast(1) keeps a zero max from dividing by zero.
        findViewById<ProgressBar>(R.id.probar_topic).post(Runnable {
            val space =
                findViewById<ProgressBar>(R.id.probar_topic).left - (findViewById<TextView>(R.id.probar_num)
                    .width / 2) + (findViewById<ProgressBar>(R.id.probar_topic)
                    .width * findViewById<ProgressBar>(R.id.probar_topic)
                    .progress / findViewById<ProgressBar>(R.id.probar_topic).max.coerceAtLeast(1))
            val layoutParams: LinearLayout.LayoutParams =
                findViewById<TextView>(R.id.probar_num).layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(space, 0, 0, 0)
            findViewById<TextView>(R.id.probar_num).layoutParams = layoutParams
        })
        findViewById<MaterialButton>(R.id.continue_topic).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.error_topic).setOnClickListener(this)
        findViewById<TextView>(R.id.login).setOnClickListener(this)
        findViewById<ImageView>(R.id.tovip).setOnClickListener(this)
    }


    private fun initLeiji() {
        // The total is read once, before any request, so later changes to Homefragment.total are
        // not reflected.
        val total = Homefragment.total
        var answerNum = 0
        if (isLogin) {
            // When logged in, this copies the fetched one_total and four_total into the shared
            // NetConstant user bean. Course "kemu1" uses one_total and any other course uses
            // four_total. setPro runs later, asynchronously, and only if the request reaches
            // toNext.
            HttpMain.init().compose(RxScheduler.Obs_io_main())
                .subscribe(object : BaseObserver<UsersBean>(context) {
                    override fun toNext(bean: UsersBean) {
                        NetConstant.getUserinfoBean().one_total = bean.data.one_total
                        NetConstant.getUserinfoBean().four_total = bean.data.four_total
                        answerNum = if (NetConstant.getUserinfoBean().course == "kemu1") {
                            NetConstant.getUserinfoBean().one_total
                        } else {
                            NetConstant.getUserinfoBean().four_total
                        }
                        setPro(total, answerNum)
                    }
                })
        } else {
            // When logged out, this counts local answer records for the current course whose cx
            // column contains the user's cx anywhere, since LIKE has % on both sides.
            val records = LitePal.where(
                "course = ? and cx like ?",
                NetConstant.getUserinfoBean().course,
                "%" + NetConstant.getUserinfoBean().cx + "%"
            ).find(AnswerRecordBean::class.java)
            answerNum = records.size
            setPro(total, answerNum)
        }
    }

    /**
     * Fills the cumulative block. The remaining count is total minus answered, so it goes negative
     * if answered exceeds total. The label is then repositioned as in initView, but with a 12dp
     * top margin.
     */
    fun setPro(total: Int, answerNum: Int) {
        var percent: Int
        findViewById<TextView>(R.id.num_total).text = answerNum.toString()
        findViewById<TextView>(R.id.num_unfinished).text = "剩余未做 " + (total - answerNum) + " 题"
        // The zero guards keep an empty bank at 0% (and the label at the bar's start) rather than
        // dividing by zero. For example, 150 of 600 gives 25%.
        percent = if (total == 0) 0 else answerNum * 100 / total
        findViewById<TextView>(R.id.probar_num).text = "$percent%"
        // max is set before progress so that progress is limited by the new max rather than the
        // old one.
        findViewById<ProgressBar>(R.id.probar_topic).max = total
        findViewById<ProgressBar>(R.id.probar_topic).progress = answerNum
        findViewById<ProgressBar>(R.id.probar_topic).post(Runnable {
            val space =
                findViewById<ProgressBar>(R.id.probar_topic).left - (findViewById<TextView>(R.id.probar_num)
                    .width / 2) + (findViewById<ProgressBar>(R.id.probar_topic)
                    .width * findViewById<ProgressBar>(R.id.probar_topic)
                    .progress / findViewById<ProgressBar>(R.id.probar_topic).max.coerceAtLeast(1))
            val layoutParams: LinearLayout.LayoutParams =
                findViewById<TextView>(R.id.probar_num).layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(space, ScreenUtils.dp2px(this.context, 12f), 0, 0)
            findViewById<TextView>(R.id.probar_num).layoutParams = layoutParams
        })
    }

    /**
     * Each branch identifies the clicked view by reference, comparing it with a fresh findViewById
     * lookup.
     */
    override fun onClick(v: View) {
        // Continue starts a new round of the same kind and finishes this screen, so pressing back
        // does not return to this result.
        if (v === findViewById<MaterialButton>(R.id.continue_topic)) {
            if (type == 0) {
                val intent = Intent(this, AnswerActivity::class.java)
                // Only ids -1 and -2 forward topicIdList, under the key "errorIdList", so the next
                // round reuses the same question set. Other ids rely on the bean alone.
                if (topicTypeBean!!.id == -1) {
                    intent.putIntegerArrayListExtra(
                        "errorIdList",
                        topicIdList
                    )
                } else if (topicTypeBean!!.id == -2) {
                    intent.putIntegerArrayListExtra(
                        "errorIdList",
                        topicIdList
                    )
                }
                // topicTypeBean!! assumes the "bean" extra was present for type 0.
                intent.putExtra("bean", topicTypeBean)
                startActivity(intent)
            } else {
                val intent = Intent(this, VipAnswerActivity::class.java)
                intent.putExtra("bean", vipClassBean)
                startActivity(intent)
            }
            finish()
        } else if (v === findViewById<MaterialButton>(R.id.error_topic)) {
            // With no wrong answers, a toast is shown and nothing is opened.
            if (errorIdList.size == 0) {
                HnToastUtils.showToastShort("没有错题！")
                return
            }
            val intent = Intent(this, AnswerActivity::class.java)
            val topicTypeBean = TopicTypeBean()
            // Builds a synthetic topic with id 50 for the wrong-question review. Unlike continue,
            // this screen stays open, so back returns here.
            topicTypeBean.id = 50
            topicTypeBean.name = "我的错题"
            intent.putExtra("bean", topicTypeBean)
            intent.putIntegerArrayListExtra(
                "errorIdList",
                errorIdList
            )
            // The current type, 0 or 1, goes out under the key "isvip".
            intent.putExtra("isvip", type)
            startActivity(intent)
        } else if (v === findViewById<TextView>(R.id.login)) {
            LoginDialog().show(supportFragmentManager)
        } else if (v === findViewById<ImageView>(R.id.tovip)) {
            NavigationHelper.to_500(this)
        }
    }

}
