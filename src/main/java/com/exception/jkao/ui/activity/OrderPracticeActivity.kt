/*
 * Shows the sequential-practice hub for the current course: questions not yet answered, wrong
 * count, accuracy percent and today's answer count, with buttons that open the practice and
 * membership screens. initView sets up the header, the title, the click listeners and the first
 * visibility of the membership hints. onResume writes the saved course back into the shared
 * user-info bean and only then calls initData, so the statistics refresh each time the screen
 * comes back. initData takes one of two paths: a logged-in user gets server totals passed to
 * setData, and anyone else gets counts from local LitePal answer records.
 * NetConstant.getUserinfoBean() is the shared state; the network callback also writes into it.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.exception.jkao.R
import com.exception.jkao.common.NavigationHelper
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.bean.AnswerRecordBean
import com.exception.jkao.common.bean.TopicTypeBean
import com.exception.jkao.common.bean.UsersBean
import com.exception.jkao.common.bean.DaysQaBean
import com.exception.jkao.common.util.DateUtils
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.common.util.SpannableStringUtils
import com.exception.jkao.common.util.StatusBarUtil
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.dialog.LoginDialog
import com.exception.jkao.ui.fragment.Homefragment
import com.google.android.material.button.MaterialButton

import org.litepal.LitePal

class OrderPracticeActivity : BaseActivity(), View.OnClickListener {
    /**
     * Course code read from the user-info bean in initView and written back in onResume before
     * initData runs, so the queries use the course this screen was set up with even if the bean
     * changed while another screen was on top.
     */
    private var nowCourse: String = "kemu1"

    override fun getLayoutId(): Int {
        return R.layout.activity_order_practice
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusTranslucent(this)
        titleBar.visibility = View.GONE
        StatusBarUtil.setMargins(this, findViewById<RelativeLayout>(R.id.lay_main))

        // The status bar was made translucent, so the top bar is padded by its height to keep its
        // content below the status bar.
        findViewById<RelativeLayout>(R.id.rel_top).setPadding(0,ScreenUtils.getStatusBarHeight(this),0,0)
        // Only the exact value "kemu1" gets the subject-one title; every other course value gets
        // the subject-four title.
        if (NetConstant.getUserinfoBean().course.equals("kemu1")){
            findViewById<TextView>(R.id.title_text).text="科目一顺序练习"
        }else{
            findViewById<TextView>(R.id.title_text).text="科目四顺序练习"
        }
        findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }


        nowCourse=NetConstant.getUserinfoBean().course
        val drawable = context.getResources().getDrawable(R.drawable.icon_vip_zhekou)
        // A drawable placed in a span needs explicit bounds, so it is given its intrinsic size
        // here.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())
        findViewById<MaterialButton>(R.id.topic_500).setText(SpannableStringUtils.getBuilder("精选500题 ").append(" ").setDrawable(
            drawable).create())

        findViewById<MaterialButton>(R.id.next).setOnClickListener(this)
        findViewById<TextView>(R.id.chapter_practice).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.tovip).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.topic_500).setOnClickListener(this)
        findViewById<ImageView>(R.id.mine_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.strengthen_practice).setOnClickListener(this)
        findViewById<TextView>(R.id.random_practice).setOnClickListener(this)
        findViewById<TextView>(R.id.fallible_practice).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.login_hint).setOnClickListener(this)

        // Members see the login_hint link in place of the rel_nologin_hint block; initData sets
        // these same two views again on every resume.
        if(NetConstant.getUserinfoBean().isvip.toInt()==1){
            findViewById<RelativeLayout>(R.id.rel_nologin_hint).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.login_hint).visibility = View.VISIBLE
        }
        // When ISOPENVIP is 0, both the membership hint and the 500-question button are hidden,
        // whatever the user's membership.
        if (NetConstant.ISOPENVIP==0){
            findViewById<View>(R.id.layout_vip_hint).visibility = View.GONE
            findViewById<MaterialButton>(R.id.topic_500).visibility = View.GONE
        }
    }

    private fun initData() {
        // Logged-in users get server statistics; everyone else gets counts from the local
        // answer-record table.
        if (isLogin()){//登陆状态
            Glide.with(this).load(NetConstant.getUserinfoBean().headimgurl).error(R.drawable.icon_default).transform(
                CircleCrop()).into(findViewById<ImageView>(R.id.mine_icon))
            if (NetConstant.getUserinfoBean().isvip.equals("1")){//是vip 显示
                // A level-1 member on kemu4 still gets the non-member hint. A logged-in non-member
                // keeps whatever visibility initView set.
                if (NetConstant.getUserinfoBean().level == 1 && NetConstant.getUserinfoBean().course.equals("kemu4")){
                    findViewById<RelativeLayout>(R.id.rel_nologin_hint).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.login_hint).visibility = View.GONE
                }else{
                    findViewById<RelativeLayout>(R.id.rel_nologin_hint).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.login_hint).visibility = View.VISIBLE
                }
            }

            // The response first copies all four totals into the shared bean, then picks the pair
            // that matches the current course and hands it to setData.
            HttpMain.init().compose(RxScheduler.Obs_io_main()).subscribe(object :BaseObserver<UsersBean>(context){
                override fun toNext(bean: UsersBean) {
                    NetConstant.getUserinfoBean().one_total = bean.data.one_total
                    NetConstant.getUserinfoBean().four_total = bean.data.four_total
                    NetConstant.getUserinfoBean().one_err = bean.data.one_err
                    NetConstant.getUserinfoBean().four_err = bean.data.four_err
                    val answeredTotal: Int
                    val wrongTotal : Int
                    if (NetConstant.getUserinfoBean().course.equals("kemu1")){
                        answeredTotal=NetConstant.getUserinfoBean().one_total
                        wrongTotal=NetConstant.getUserinfoBean().one_err
                    }else{
                        answeredTotal=NetConstant.getUserinfoBean().four_total
                        wrongTotal=NetConstant.getUserinfoBean().four_err
                    }
                    setData(answeredTotal,wrongTotal)
                }
            })


            //获取当天做题量
            HttpMain.getDaysQa().compose(RxScheduler.Obs_io_main()).subscribe(object :BaseObserver<DaysQaBean>(context){
                override fun toNext(bean: DaysQaBean) {
                    // If data is null, day_num keeps its previous text.
                    bean.data?.let { findViewById<TextView>(R.id.day_num).text = it.count }
                }
            })
        }else{
            //题库统计
            val answeredRecords = LitePal.where("course = ? and cx like ?",NetConstant.getUserinfoBean().course,"%"+NetConstant.getUserinfoBean().cx+"%").find(AnswerRecordBean::class.java)
            // A record counts as wrong when its lastAnsewer field equals the string "1".
            val wrongRecords = LitePal.where("course = ? and cx like ? and lastAnsewer = ?",NetConstant.getUserinfoBean().course,"%"+NetConstant.getUserinfoBean().cx+"%","1").find(AnswerRecordBean::class.java)

            val rate: Int
            val total= Homefragment.total
            // Remaining equals Homefragment.total minus answered records. It can go negative if
            // more records than total match the filters.
            findViewById<TextView>(R.id.num1)!!.text = (total- answeredRecords!!.size).toString()
            findViewById<TextView>(R.id.num2)!!.text = wrongRecords!!.size.toString()
            // Example: 40 answered and 10 wrong give 30 * 100 / 40 = 75. The else branch only runs
            // when the size is 0, so it always yields 0.
            rate = if (answeredRecords.size != 0) {
                (answeredRecords.size - wrongRecords.size) * 100 / answeredRecords.size
            } else {
                if (answeredRecords.size > 0) 100 else 0
            }
            findViewById<TextView>(R.id.num3)!!.text = SpannableStringUtils.getBuilder(rate.toString()).append("%").setAbsoluteSize(14).create()

            //当天做题量统计
            val startTime = DateUtils.getStringToDate(DateUtils.dateFormat(System.currentTimeMillis(), "yyyy年MM月dd日") + " 00:00:00", "yyyy年MM月dd日 HH:mm:ss")
            val endTime = DateUtils.getStringToDate(DateUtils.dateFormat(System.currentTimeMillis(), "yyyy年MM月dd日") + " 23:59:59", "yyyy年MM月dd日 HH:mm:ss")
            val todayRecords = LitePal.where("course = ? and cx like ? and updateTime >= ? and updateTime <=?",NetConstant.getUserinfoBean().course,"%"+NetConstant.getUserinfoBean().cx+"%",startTime.toString(),endTime.toString()).find(AnswerRecordBean::class.java)
            findViewById<TextView>(R.id.day_num)!!.text = todayRecords!!.size.toString()


        }

    }

    /**
     * Shows the server-side totals in the same three fields the offline path fills. Remaining is
     * Homefragment.total minus answeredTotal.
     */
    fun setData(answeredTotal : Int,wrongTotal:Int){
        val total= Homefragment.total
        val rate:Int
        findViewById<TextView>(R.id.num1).setText((total-answeredTotal).toString())
        findViewById<TextView>(R.id.num2).setText(wrongTotal.toString())
        // Rate is the share answered correctly in integer percent, truncated toward zero, e.g.
        // answeredTotal = 30, wrongTotal = 7 gives 2300 / 30 = 76. A zero total yields 0 instead of
        // dividing by zero.
        rate = if (answeredTotal != 0) {
            (answeredTotal - wrongTotal) * 100 / answeredTotal
        }else{
            if(answeredTotal > 0) 100 else   0
        }
        findViewById<TextView>(R.id.num3).setText(SpannableStringUtils.getBuilder(rate.toString()).append("%").setAbsoluteSize(14).create())

    }

    /**
     * Each branch compares the clicked view with a fresh findViewById lookup. Views without a
     * matching branch do nothing.
     */
    override fun onClick(view: View?) {
        if (view == findViewById<MaterialButton>(R.id.next)){
            val intent = Intent(this, AnswerActivity::class.java)
            val topicTypeBean = TopicTypeBean()
            // The three AnswerActivity launches differ only in the bean's id and name: 0 for
            // sequential, -3 for random and -5 for fallible practice.
            topicTypeBean.id = 0
            topicTypeBean.name = "顺序练习"
            intent.putExtra("bean",topicTypeBean)
            startActivity(intent)
        }else if (view == findViewById<MaterialButton>(R.id.tovip)){
            openActivity(VipByActivity::class.java)
        }else if (view == findViewById<LinearLayout>(R.id.login_hint)){
            openActivity(VipActivity::class.java)
        }else if (view == findViewById<MaterialButton>(R.id.topic_500)){
            NavigationHelper.to_500(this);
        }else if (view == findViewById<ImageView>(R.id.mine_icon)) {
            // Tapping the avatar while logged in does nothing. Otherwise it opens the login
            // dialog.
            if (isLogin()) return
            LoginDialog().show(supportFragmentManager)
        } else if (view == findViewById<TextView>(R.id.chapter_practice)) {
            openActivity(ChapterPracticeActivity::class.java)
        }else if (view == findViewById<TextView>(R.id.strengthen_practice)){
            openActivity(StrengthenPracticeActivity::class.java)
        }else if (view == findViewById<TextView>(R.id.random_practice)){
            val intent = Intent(this, AnswerActivity::class.java)
            val topicTypeBean = TopicTypeBean()
            topicTypeBean.id = -3
            topicTypeBean.name = "随机练习"
            intent.putExtra("bean",topicTypeBean)
            startActivity(intent)
        }else if (view == findViewById<TextView>(R.id.fallible_practice)){
            val intent = Intent(this, AnswerActivity::class.java)
            val topicTypeBean = TopicTypeBean()
            topicTypeBean.id = -5
            topicTypeBean.name = "易错练习"
            intent.putExtra("bean",topicTypeBean)
            startActivity(intent)
        }

    }

    override fun onResume() {
        super.onResume()
        // Dismisses any progress indicator left showing before the statistics reload.
        dismissProgress()
        // The course must be restored before initData, because both the server path and the local
        // queries read the course from the bean.
        NetConstant.getUserinfoBean().setCourse(nowCourse)
        initData()
    }
}
