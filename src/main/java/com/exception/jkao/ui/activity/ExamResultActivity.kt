/*
 * Shows the result of a finished mock exam and records it. initView reads the topic, answered and
 * wrong id lists and the timestamps from the launching intent, then works out the score, exam
 * time, rating and wrong-answer badge. It hands the data to saveData, which posts it to the server
 * when logged in and saves an ExamBean locally otherwise. onClick reuses the same three lists to
 * open AnswerActivity on the whole paper, the wrong questions or the unanswered ones. nowCourse is
 * read once at start and written back in every onResume.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.exception.jkao.R
import com.exception.jkao.common.NavigationHelper
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.base.BaseBean
import com.exception.jkao.common.bean.ExamBean
import com.exception.jkao.common.bean.TopicTypeBean
import com.exception.jkao.common.util.DateUtils
import com.exception.jkao.common.util.HnPrefUtils
import com.exception.jkao.common.util.HnToastUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.fragment.Homefragment
import kotlinx.android.synthetic.main.activity_exam_result.*

import q.rorbin.badgeview.QBadgeView

class ExamResultActivity : BaseActivity(),View.OnClickListener {

    /**
     * All three lists are replaced from the intent in initView, and onClick and saveData read them
     * afterwards, so they must be filled before any click.
     */
    private var answerIdList = ArrayList<Int>()
    private var errorIdList = ArrayList<Int>()
    private var topicIdList = ArrayList<Int>()
    private var examTime = 0
    val badgeView1 by lazy { QBadgeView(context) }
    val badgeView2 by lazy { QBadgeView(context) }
    /**
     * Holds the course seen when the screen opened; onResume puts it back into
     * userinfoBean.course, so a course changed on a screen opened from here is undone on return.
     */
    private var nowCourse = "kemu1";

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("考试成绩")
        nowCourse = NetConstant.userinfoBean.course;
        if(NetConstant.ISOPENVIP==0){
            mShadowLayout.visibility = View.GONE
        }
        // For users who are not new VIPs, marks the free exam of the current course as used, with
        // a separate flag for kemu1 and kemu4.
        if(!NetConstant.isNewVip()){
            if(nowCourse=="kemu1"){
                HnPrefUtils.setBoolean("FREE_EXAM_KEMU1",true)
            }else if(nowCourse=="kemu4"){
                HnPrefUtils.setBoolean("FREE_EXAM_KEMU4",true)
            }
        }
        // The `!!` throws if the caller left out any of the three list extras.
        topicIdList = intent.getIntegerArrayListExtra("topicIdList")!!
        answerIdList = intent.getIntegerArrayListExtra("answerIdList")!!
        errorIdList = intent.getIntegerArrayListExtra("errorIdList")!!
        examTime = intent.getIntExtra("examTime",1)
        // Both times default to now; if both are missing, the difference is far below 1000 ms and
        // saveData records nothing.
        val startTime = intent.getLongExtra("startTime",System.currentTimeMillis())
        val endTime = intent.getLongExtra("endTime",System.currentTimeMillis())
        if(isLogin()) {
            Glide.with(this).load(NetConstant.userinfoBean.headimgurl).error(R.drawable.icon_default).transform(CircleCrop()).into(mine_icon);
        }
        if(NetConstant.userinfoBean.getCourse() == "kemu1") {
            time_text.text = "科目一模拟考试  "+ DateUtils.dateFormat(endTime,"yyyy-MM-dd HH:mm:ss")
        }else {
            time_text.text = "科目四模拟考试  "+ DateUtils.dateFormat(endTime,"yyyy-MM-dd HH:mm:ss")
        }

        //50题的试卷每题2分，其余每题1分
        var score = if(topicIdList.size == 50) {
            (answerIdList.size-errorIdList.size)*2
        }else {
            answerIdList.size-errorIdList.size
        }
        // Only answered questions count, so unanswered ones score zero. For example, 100 topics
        // with 95 answered and 5 wrong give 90 and earn the medal, while 50 topics with 45
        // answered and 3 wrong give (45-3)*2 = 84.
        if (score >= 90) {
            evaluate.text = "驾考新秀"
            img_type.setImageResource(R.drawable.img_exam_medal1)
        }
        // The first two colon-separated parts of the formatted time are shown as minutes and
        // seconds, so the string needs at least one colon.
        val timeStr = DateUtils.transformTime(examTime.toString(), true, true)
        val timeList = timeStr.split(":")
        exam_time.text = timeList[0] + "分" + timeList[1] + "秒"

        myscore.text = "$score" + "分"

        to_topic.setOnClickListener(this)
        to_error.setOnClickListener(this)
        to_not_done.setOnClickListener(this)
        to_again.setOnClickListener(this)
        to_vip.setOnClickListener(this)

        // The badge on the wrong-answer button shows how many questions were answered wrongly.
        badgeView1.bindTarget(to_error)
            .setBadgeBackgroundColor(resources.getColor(R.color.colorPrimary))
            .setBadgeTextSize(9F, true).setBadgeNumber(errorIdList.size).setShowShadow(false)
            .setBadgePadding(2.5f, true).setGravityOffset(33F, 2F, true).setBadgeGravity(Gravity.START or Gravity.TOP)

        saveData(startTime,endTime,score)
    }

    private fun saveData(startTime:Long,endTime:Long,score:Int) {
        // Exams that lasted under one second are not recorded at all.
        if(endTime-startTime<1000){
            return;
        }
        if(isLogin()){
            // The server gets answered minus wrong as the correct count, then the wrong and
            // answered counts; the empty toNext ignores the reply.
            HttpMain.do_examination(startTime, endTime, score, answerIdList.size-errorIdList.size, errorIdList.size, answerIdList.size)
                .compose(RxScheduler.Obs_io_main()).subscribe(object : BaseObserver<BaseBean>(context){
                    override fun toNext(bean: BaseBean) {

                    }
                })
        }else{
            // Without a login, the record, including course and cx, is kept locally; saveThrows is
            // used rather than a call that silently returns false.
            val exam = ExamBean()
            exam.course = NetConstant.userinfoBean.course
            exam.cx = NetConstant.userinfoBean.cx
            exam.startTime = startTime
            exam.endTime = endTime
            exam.examTime = examTime
            exam.score = score
            exam.answerNum = answerIdList.size
            exam.errorNum = errorIdList.size

            exam.saveThrows()

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_exam_result
    }

    /**
     * The branch is chosen by comparing the clicked view with each button.
     */
    override fun onClick(view: View?) {
        //查看试卷
        if (view == to_topic) {
            val intent = Intent(this, AnswerActivity::class.java)
            intent.putExtra("bean",TopicTypeBean().apply {
                id = 51
                name = "查看试卷"
            })
            intent.putIntegerArrayListExtra("errorIdList",errorIdList)
            intent.putIntegerArrayListExtra("topicIdList",topicIdList)
            intent.putExtra("answerNum",answerIdList.size)
            startActivity(intent)
        } else if (view == to_error) {
            //错题
            if (errorIdList.isEmpty()) {
                HnToastUtils.showToastShort("没有错题")
                return
            }
            val intent = Intent(this, AnswerActivity::class.java)
            intent.putExtra("bean",TopicTypeBean().apply {
                id = 51
                name = "查看错题"
            })
            intent.putIntegerArrayListExtra("errorIdList",errorIdList)
            // Both extras carry the wrong ids, so only wrong questions are listed, and answerNum
            // is their count.
            intent.putIntegerArrayListExtra("topicIdList",errorIdList)
            intent.putExtra("answerNum",errorIdList.size)
            startActivity(intent)
        } else if (view == to_not_done) {
            //未做题
            val notDoneList = ArrayList<Int>()
            // A topic is unanswered when its id is missing from answerIdList; each check scans the
            // whole list.
            for (i  in topicIdList){
                if(!answerIdList.contains(i)){
                    notDoneList.add(i)
                }
            }
            val intent = Intent(this, AnswerActivity::class.java)
            intent.putExtra("bean",TopicTypeBean().apply {
                id = 51
                name = "未做题"
            })
            // No wrong list is passed, since none of these questions were answered.
            intent.putIntegerArrayListExtra("errorIdList",null)
            intent.putIntegerArrayListExtra("topicIdList",notDoneList)
            intent.putExtra("answerNum",0)
            startActivity(intent)

        } else if (view == to_again) {
            //再次考试
            NavigationHelper.toExamAnswer(context,false,null,topicIdList)
            // The result screen closes so that a new exam does not return to the old result.
            finish()
        }else if (view == to_vip) {
           //成为vip
           Homefragment.toVip(this)
        }
    }

    override fun onResume() {
        super.onResume()
        NetConstant.userinfoBean.course = nowCourse
    }

}
