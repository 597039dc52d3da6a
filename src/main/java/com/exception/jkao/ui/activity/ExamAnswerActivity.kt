/*
 * Runs a timed mock exam. It builds a list of question ids from an intent extra, from a server
 * call, or from random draws in the local LitePal topic table, and hands that list to a ViewPager
 * adapter. It then counts down from 45 minutes in the title bar. Each answer arrives as an
 * AnswerMsg on the EventBus, which updates the answered and wrong counts, moves to the next page,
 * and reports the answer to the server when logged in. The title button, a zero countdown and a
 * wrong-answer limit all submit through one confirmation dialog that passes the id lists and
 * timings to ExamResultActivity. initView must register with the EventBus, and initPager may run
 * only once topicIds is filled.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.animation.AccelerateInterpolator

import androidx.viewpager.widget.ViewPager

import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.base.BaseBean
import com.exception.jkao.common.bean.AnswerMsg
import com.exception.jkao.common.bean.CollectQidsBean
import com.exception.jkao.common.bean.DoResultBean
import com.exception.jkao.common.bean.QuestionInfoBean
import com.exception.jkao.common.bean.TopicBean
import com.exception.jkao.common.bean.TopicCollectionBean
import com.exception.jkao.common.util.DateUtils
import com.exception.jkao.common.util.HnToastUtils
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.common.util.SpannableStringUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.adpater.ExamAnswerFragmentAdapter
import com.exception.jkao.ui.dialog.ExamBackDialog
import com.exception.jkao.ui.dialog.ExamCommitDialog
import com.exception.jkao.widget.PageScroller

import io.reactivex.rxjava3.core.Observable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_exam_answer.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class ExamAnswerActivity : BaseActivity() {

    /**
     * Number of questions on the paper. The local draws set it to 100 or 50 whatever the row
     * count; the server and intent paths set it to the id count. updateData compares it with
     * exactly 100 and 50 to choose the wrong-answer limit.
     */
    private var totalNum = 100
    /**
     * Incremented once per AnswerMsg event, and read by ExamCommitDialog and ExamBackDialog.
     */
    private var answerNum = 0
    private var errorNum = 0
    /**
     * Topic ids in the order their AnswerMsg events arrived; errorIdList holds the ones whose
     * message had type 1.
     */
    private val answerIdList = ArrayList<Int>()
    private val errorIdList = ArrayList<Int>()
    /**
     * Remaining seconds, 2700 at the start and one less per timer tick, so 45 * 60 - totalTime is
     * the elapsed time in seconds.
     */
    private var totalTime = 45 * 60 //总共有45分钟
    /**
     * Epoch milliseconds taken when initPager starts the countdown, and passed to the result
     * screen with the end time.
     */
    private var startTime = 0L

    /**
     * Collected state of the current page's question, 1 collected and 0 not; getCollectInfo loads
     * it and collectionTopic flips it.
     */
    var iscollect = 0

    /**
     * Created on first use; its topicIds list is the one list of question ids that every method
     * indexes by pager position.
     */
    private val answerFragmentAdapter by lazy {
        ExamAnswerFragmentAdapter(
            supportFragmentManager
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_exam_answer
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Registered before initData so updateData can receive AnswerMsg events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)
        initTitleBar("")
        val drawable = context.resources.getDrawable(R.drawable.icon_time)
        drawable.setBounds(
            0, 0, drawable.intrinsicWidth,
            drawable.intrinsicHeight
        )
        // Shows the full time before any tick, i.e. 2700 seconds formatted by
        // DateUtils.transformTime, with the clock icon placed in front by the span builder.
        titleBar.centerTextView.text =
            SpannableStringUtils.getBuilder(" ").setDrawable(drawable)
                .append(" 倒计时" + DateUtils.transformTime(totalTime.toString(), true, true)).create()

        titleBar.rightTextView.text = "交卷"
        titleBar.rightTextView.setBackgroundResource(R.drawable.btn_main_bk)
        titleBar.rightTextView.setTextColor(Color.WHITE)
        titleBar.rightTextView.setPadding(
            ScreenUtils.dp2px(this, 15f),
            ScreenUtils.dp2px(this, 5f),
            ScreenUtils.dp2px(this, 15f),
            ScreenUtils.dp2px(this, 5f)
        )
        // The title button is one of three ways into toCommit, along with the countdown reaching
        // zero and the wrong-answer limit.
        titleBar.rightTextView.setOnClickListener {
            toCommit()
        }
        collection.setOnClickListener { collectionTopic() }
        // Runs last so the title bar and listeners already exist when initData calls initPager,
        // which it may do synchronously.
        initData()
    }

    /**
     * Shows the submit dialog with the current counts and remaining time; the lambda given to
     * ExamCommitDialog builds the result Intent when the dialog invokes it.
     */
    private fun toCommit() {
        ExamCommitDialog(totalNum, answerNum, errorNum, totalTime) {
            val intent = Intent(this, ExamResultActivity::class.java)
            intent.putIntegerArrayListExtra("answerIdList", answerIdList)
            intent.putIntegerArrayListExtra("errorIdList", errorIdList)
            intent.putIntegerArrayListExtra(
                "topicIdList",
                answerFragmentAdapter.topicIds
            )
            // Elapsed seconds: with 1800 seconds left, the result screen gets 2700 - 1800 = 900.
            intent.putExtra("examTime", 45 * 60 - totalTime)
            intent.putExtra("startTime", startTime)
            intent.putExtra("endTime", System.currentTimeMillis())
            startActivity(intent)
            // Finishing removes the exam from the back stack once the result screen opens.
            finish()
        }.show(supportFragmentManager)
    }

    /**
     * Chooses the question source in priority order: first a non-empty topicIdList extra, then the
     * server list when an isdone extra is present, and last a random local draw by the user's
     * course and cx. An absent topicIdList and an empty one take the same fallback.
     */
    private fun initData() {
        if (intent.hasExtra("topicIdList")) {
            val topicIdList = intent.getIntegerArrayListExtra("topicIdList")
            if (topicIdList != null && topicIdList.size > 0) {
                // A list of 100 ids gives totalNum 100 and the 11-wrong limit; sizes other than
                // 100 or 50 have no wrong-answer limit in updateData.
                totalNum = topicIdList.size
                answerFragmentAdapter.topicIds.addAll(topicIdList)
                initPager()
            } else {
                if (intent.hasExtra("isdone")) {
                    // The server answers with one comma-separated id string, such as "12,40,7"
                    // (empty when it has none), and the early return stops the local random draw
                    // from running as well.
                    HttpMain.get_examin_question().compose(RxScheduler.Obs_io_main())
                        .subscribe(object :
                            BaseObserver<CollectQidsBean>(context) {
                            override fun toNext(bean: CollectQidsBean) {
                                val qids = bean.data.qids
                                // Empty pieces are dropped, so "12,,7" yields 12 and 7. toInt
                                // throws NumberFormatException on a piece that is not an integer.
                                val ids = qids.split(",").filter { it.isNotEmpty() }
                                for (id in ids) {
                                    answerFragmentAdapter.topicIds.add(id.toInt())
                                }
                                // The paper's size sets the scoring and the wrong-answer limit.
                                totalNum = answerFragmentAdapter.topicIds.size
                                // The pager is set up only after the ids arrive, because topicIds
                                // stays empty until this callback runs.
                                initPager()
                            }
                        })
                    return
                }
                // The kemu1 paper draws 40 random rows with tx 1, then 60 with tx 2; every other
                // course draws 20, 20 and 10 with tx 1, 2 and 3.
                if (NetConstant.getUserinfoBean().course == "kemu1") {
                    totalNum = 100
                    // cx is matched with LIKE between % signs, so any stored cx containing the
                    // user's cx as a substring qualifies. The values go in as bound arguments, not
                    // as SQL text.
                    val cursor1 = LitePal.findBySQL(
                        "SELECT id FROM topicbean WHERE cx like ? AND course = ? and tx = 1 ORDER BY RANDOM() LIMIT 40",
                        "%" + NetConstant.getUserinfoBean().cx + "%", NetConstant.getUserinfoBean().course
                    )
                    // moveToFirst is false for an empty result, which leaves topicIds unchanged for
                    // this tx.
                    if (cursor1 != null && cursor1.moveToFirst()) {
                        do {
                            // getColumnIndexOrThrow throws IllegalArgumentException if the result
                            // has no id column.
                            val id = cursor1.getInt(cursor1.getColumnIndexOrThrow("id"))
                            answerFragmentAdapter.topicIds.add(id)
                        } while (cursor1.moveToNext())
                    }
                    cursor1.close()

                    // The tx 2 ids are appended after the tx 1 ids, so the paper shows every tx 1
                    // question first, each group in random order.
                    val cursor2 = LitePal.findBySQL(
                        "SELECT id FROM topicbean WHERE cx like ? AND course = ? and tx = 2 ORDER BY RANDOM() LIMIT 60",
                        "%" + NetConstant.getUserinfoBean().cx + "%", NetConstant.getUserinfoBean().course
                    )
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        do {
                            val id = cursor2.getInt(cursor2.getColumnIndexOrThrow("id"))
                            answerFragmentAdapter.topicIds.add(id)
                        } while (cursor2.moveToNext())
                    }
                    cursor2.close()
                } else {
                    // The 50 set here matches 20 + 20 + 10, the most the three queries can return,
                    // and selects the 6-wrong limit.
                    totalNum = 50
                    val cursor1 = LitePal.findBySQL(
                        "SELECT id FROM topicbean WHERE cx like ? AND course = ? and tx = 1 ORDER BY RANDOM() LIMIT 20",
                        "%" + NetConstant.getUserinfoBean().cx + "%", NetConstant.getUserinfoBean().course
                    )
                    if (cursor1 != null && cursor1.moveToFirst()) {
                        do {
                            val id = cursor1.getInt(cursor1.getColumnIndexOrThrow("id"))
                            answerFragmentAdapter.topicIds.add(id)
                        } while (cursor1.moveToNext())
                    }
                    cursor1.close()

                    val cursor2 = LitePal.findBySQL(
                        "SELECT id FROM topicbean WHERE cx like ? AND course = ? and tx = 2 ORDER BY RANDOM() LIMIT 20",
                        "%" + NetConstant.getUserinfoBean().cx + "%", NetConstant.getUserinfoBean().course
                    )
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        do {
                            val id = cursor2.getInt(cursor2.getColumnIndexOrThrow("id"))
                            answerFragmentAdapter.topicIds.add(id)
                        } while (cursor2.moveToNext())
                    }
                    cursor2.close()

                    // The tx 3 draw exists only in this branch; the kemu1 paper has no tx 3
                    // questions.
                    val cursor3 = LitePal.findBySQL(
                        "SELECT id FROM topicbean WHERE cx like ? AND course = ? and tx = 3 ORDER BY RANDOM() LIMIT 10",
                        "%" + NetConstant.getUserinfoBean().cx + "%", NetConstant.getUserinfoBean().course
                    )
                    if (cursor3 != null && cursor3.moveToFirst()) {
                        do {
                            val id = cursor3.getInt(cursor3.getColumnIndexOrThrow("id"))
                            answerFragmentAdapter.topicIds.add(id)
                        } while (cursor3.moveToNext())
                    }
                    cursor3.close()
                }
                // Runs synchronously once every cursor is closed, so the pager sees the full local
                // draw.
                initPager()
            }
        } else {
            // No topicIdList extra at all: the same isdone check and the same local draws as the
            // empty-list branch above.
            if (intent.hasExtra("isdone")) {
                HttpMain.get_examin_question().compose(RxScheduler.Obs_io_main())
                    .subscribe(object :
                        BaseObserver<CollectQidsBean>(context) {
                        override fun toNext(bean: CollectQidsBean) {
                            val qids = bean.data.qids
                            val ids = qids.split(",").filter { it.isNotEmpty() }
                            for (id in ids) {
                                answerFragmentAdapter.topicIds.add(id.toInt())
                            }
                            totalNum = answerFragmentAdapter.topicIds.size
                            initPager()
                        }
                    })
                // Returning here keeps the synchronous initPager at the end from also running; the
                // callback calls it instead.
                return
            }
            if (NetConstant.getUserinfoBean().course == "kemu1") {
                totalNum = 100
                val cursor1 = LitePal.findBySQL(
                    "SELECT id FROM topicbean WHERE cx like ? AND course = ? and tx = 1 ORDER BY RANDOM() LIMIT 40",
                    "%" + NetConstant.getUserinfoBean().cx + "%", NetConstant.getUserinfoBean().course
                )
                if (cursor1 != null && cursor1.moveToFirst()) {
                    do {
                        val id = cursor1.getInt(cursor1.getColumnIndexOrThrow("id"))
                        answerFragmentAdapter.topicIds.add(id)
                    } while (cursor1.moveToNext())
                }
                cursor1.close()

                val cursor2 = LitePal.findBySQL(
                    "SELECT id FROM topicbean WHERE cx like ? AND course = ? and tx = 2 ORDER BY RANDOM() LIMIT 60",
                    "%" + NetConstant.getUserinfoBean().cx + "%", NetConstant.getUserinfoBean().course
                )
                if (cursor2 != null && cursor2.moveToFirst()) {
                    do {
                        val id = cursor2.getInt(cursor2.getColumnIndexOrThrow("id"))
                        answerFragmentAdapter.topicIds.add(id)
                    } while (cursor2.moveToNext())
                }
                cursor2.close()
            } else {
                totalNum = 50
                val cursor1 = LitePal.findBySQL(
                    "SELECT id FROM topicbean WHERE cx like ? AND course = ? and tx = 1 ORDER BY RANDOM() LIMIT 20",
                    "%" + NetConstant.getUserinfoBean().cx + "%", NetConstant.getUserinfoBean().course
                )
                if (cursor1 != null && cursor1.moveToFirst()) {
                    do {
                        val id = cursor1.getInt(cursor1.getColumnIndexOrThrow("id"))
                        answerFragmentAdapter.topicIds.add(id)
                    } while (cursor1.moveToNext())
                }
                cursor1.close()

                val cursor2 = LitePal.findBySQL(
                    "SELECT id FROM topicbean WHERE cx like ? AND course = ? and tx = 2 ORDER BY RANDOM() LIMIT 20",
                    "%" + NetConstant.getUserinfoBean().cx + "%", NetConstant.getUserinfoBean().course
                )
                if (cursor2 != null && cursor2.moveToFirst()) {
                    do {
                        val id = cursor2.getInt(cursor2.getColumnIndexOrThrow("id"))
                        answerFragmentAdapter.topicIds.add(id)
                    } while (cursor2.moveToNext())
                }
                cursor2.close()

                val cursor3 = LitePal.findBySQL(
                    "SELECT id FROM topicbean WHERE cx like ? AND course = ? and tx = 3 ORDER BY RANDOM() LIMIT 10",
                    "%" + NetConstant.getUserinfoBean().cx + "%", NetConstant.getUserinfoBean().course
                )
                if (cursor3 != null && cursor3.moveToFirst()) {
                    do {
                        val id = cursor3.getInt(cursor3.getColumnIndexOrThrow("id"))
                        answerFragmentAdapter.topicIds.add(id)
                    } while (cursor3.moveToNext())
                }
                cursor3.close()
            }
            // Same as in the branch above: the pager is built only after all three draws have been
            // added.
            initPager()
        }
    }

    /**
     * Binds the pager once topicIds is filled and starts the one-second countdown. startTime is
     * taken here, not when the screen opened.
     */
    internal fun initPager() {
        // Shows the count as "/" plus the size, e.g. "/100", and makes it the progress maximum, so
        // progress position + 1 fills the bar on the last page.
        topic_allnum.text = "/" + answerFragmentAdapter.topicIds.size
        probar_topic.max = answerFragmentAdapter.topicIds.size
        // With no ids the first-page counter keeps its layout text.
        if (answerFragmentAdapter.topicIds.isNotEmpty())
            topic_num.text = "1"

        // Installs PageScroller with an accelerating interpolator on view_page before the adapter
        // is set; it drives the page-change animation.
        val scroller = PageScroller(this, AccelerateInterpolator())
        scroller.initViewPagerScroll(view_page)
        view_page.adapter = answerFragmentAdapter
        view_page.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Position 4 shows "5", loads that question's collect state and sets progress to 5.
            override fun onPageSelected(position: Int) {
                topic_num.text = (position + 1).toString()
                getCollectInfo(position)
                probar_topic.progress = position + 1
            }
        })
        // ViewPager does not call onPageSelected for the first page when an adapter is set, so
        // page 0's collect state is loaded here; the size check keeps the index in range.
        if (answerFragmentAdapter.topicIds.size > 0)
            getCollectInfo(0)

        val drawable = context.resources.getDrawable(R.drawable.icon_time)
        drawable.setBounds(
            0, 0, drawable.intrinsicWidth,
            drawable.intrinsicHeight
        )
        startTime = System.currentTimeMillis()
        // Observable.interval emits first one second after subscribing, so the title reads 2699
        // after one second and 0 after 2700 seconds.
        addDisposable(
            Observable.interval(1, TimeUnit.SECONDS).compose(RxScheduler.Obs_io_main())
                .subscribe {
                    totalTime--
                    titleBar.centerTextView.text =
                        SpannableStringUtils.getBuilder(" ").setDrawable(drawable)
                            .append(" 倒计时" + DateUtils.transformTime(totalTime.toString(), true, true))
                            .create()

                    // Only the tick that reaches exactly zero opens the submit dialog.
                    if (totalTime == 0) {
                        toCommit()
                    }
                })
    }


    /**
     * Runs on the main thread for every AnswerMsg posted to the default EventBus; a message with
     * type 1 is a wrong answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateData(msg: AnswerMsg) {
        answerNum++
        answerIdList.add(msg.topicId)
        if (msg.type == 1) {
            errorIdList.add(msg.topicId)
            errorNum++
            topic_error.text = errorNum.toString()
            // In a 100-question paper the 11th wrong answer opens the submit dialog, and in a
            // 50-question paper the 6th; the == tests fire only at that exact count.
            if (totalNum == 100 && errorNum == 11) {
                toCommit()
            }
            if (totalNum == 50 && errorNum == 6) {
                toCommit()
            }
        }
        // Moves to the next page after 500 ms, posted through topic_num. On the last question,
        // position + 1 is past the end, and ViewPager clamps it to the last page.
        topic_num.postDelayed({ view_page.currentItem = msg.position + 1 }, 500)

        // Only logged-in users report answers. The local TopicBean row supplies the category
        // fields, which go as null if the row is missing; the chosen answer is sent only for wrong
        // answers, and correct ones send an empty string.
        if (isLogin()) {
            val topic = LitePal.where("id = ?", msg.topicId.toString()).findFirst(TopicBean::class.java)
            HttpMain.do_question(
                msg.topicId,
                if (msg.type == 1) msg.answer else "",
                msg.type,
                topic?.cids,
                topic?.cidname,
                topic?.sortid,
                topic?.star,
                topic?.tx,
                if (NetConstant.isDelWrong()) 1 else 0
            ).compose(RxScheduler.Obs_io_main())
                .subscribe(object : BaseObserver<DoResultBean>(context) {
                    // The server's reply is not used; counts and navigation were already updated
                    // locally.
                    override fun toNext(bean: DoResultBean) {

                    }
                })
        }
    }

    /**
     * Sets iscollect and the collect icon for the question at a pager position: icon_collection1
     * when collected, icon_collection2 when not.
     */
    private fun getCollectInfo(position: Int) {
        if (isLogin()) {
            // Logged in, the server's iscollect value is used and the icon changes when the
            // response arrives.
            HttpMain.get_questionById(answerFragmentAdapter.topicIds[position])
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : BaseObserver<QuestionInfoBean>(context) {
                    override fun toNext(bean: QuestionInfoBean) {
                        iscollect = bean.data.iscollect
                        if (iscollect == 1) {
                            collection.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.icon_collection1,
                                0, 0, 0
                            )
                        } else {
                            collection.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.icon_collection2,
                                0, 0, 0
                            )
                        }
                    }
                })
        } else {
            // Not logged in, a local TopicCollectionBean row with this topicId counts as
            // collected.
            iscollect = if (LitePal.where(
                    "topicId = ?",
                    answerFragmentAdapter.topicIds[position].toString()
                ).findFirst(
                    TopicCollectionBean::class.java
                ) != null
            ) {
                1
            } else {
                0
            }
            if (iscollect == 1) {
                collection.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_collection1, 0, 0, 0
                )
            } else {
                collection.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_collection2, 0, 0, 0
                )
            }
        }
    }

    /**
     * Toggles the collect state of the question on the current page, either on the server or in
     * the local TopicCollectionBean table.
     */
    private fun collectionTopic() {
        // The early return keeps topicIds[view_page.currentItem] from indexing an empty list.
        if (answerFragmentAdapter.topicIds.size == 0) {
            return
        }
        val id = answerFragmentAdapter.topicIds[view_page.currentItem]
        if (isLogin()) {
            val topic = LitePal.where("id = ?", id.toString()).findFirst(TopicBean::class.java)
            if (topic != null) {
                // Sends 1 to collect when iscollect is 0, and 0 otherwise. The local flag and the
                // icon change only after the server answers, and nothing is sent if the topic has
                // no local TopicBean row.
                HttpMain.do_collect(
                    topic.id, if (iscollect == 0) 1 else 0,
                    topic.cids, topic.cidname, topic.sortid
                ).compose(RxScheduler.Obs_io_main())
                    .subscribe(object : BaseObserver<BaseBean>(context) {
                        override fun toNext(bean: BaseBean) {
                            iscollect = if (iscollect == 0) 1 else 0
                            HnToastUtils.showToastShort(bean.msg)
                            if (iscollect == 1) {
                                collection.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.icon_collection1,
                                    0, 0, 0
                                )
                            } else {
                                collection.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.icon_collection2,
                                    0, 0, 0
                                )
                            }
                        }
                    })
            }
        } else {
            // Offline, the toggle follows whether a row exists, not iscollect: a missing row is
            // created, and an existing one is deleted.
            val collected = LitePal.where("topicId = ?", id.toString())
                .findFirst(TopicCollectionBean::class.java)
            if (collected == null) {
                val bean = TopicCollectionBean()
                bean.topicId = id
                bean.course = NetConstant.getUserinfoBean().course
                bean.cx = NetConstant.getUserinfoBean().cx
                val topic = LitePal.where("id = ?", bean.topicId.toString()).findFirst(TopicBean::class.java)
                if (topic != null) {
                    // chapterId is stored as cidname and sortid joined by a comma; if the topic
                    // row is missing it stays unset.
                    bean.chapterId = topic.cidname + "," + topic.sortid
                }
                bean.updateTime = System.currentTimeMillis()
                // saveThrows raises a LitePal exception on failure instead of returning false.
                bean.saveThrows()
            } else {
                collected.delete()
            }

            // The toast is chosen from iscollect before it is flipped below, so 0 gives the
            // collected message.
            if (iscollect == 0) {
                HnToastUtils.showToastShort("收藏成功")
            }else{
                HnToastUtils.showToastShort("取消收藏成功")
            }

            iscollect = if (iscollect == 0) 1 else 0
            if (iscollect == 1) {
                collection.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_collection1,
                    0, 0, 0
                )
            } else {
                collection.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_collection2,
                    0, 0, 0
                )
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops updateData from being called after the activity is destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        // Once any answer has been given, back opens ExamBackDialog with the totals instead of
        // leaving at once.
        if (answerNum > 0) {
            ExamBackDialog(totalNum, answerNum).show(supportFragmentManager)
        } else {
            super.onBackPressed()
        }
    }

}
