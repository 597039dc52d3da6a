/*
 * Runs a members-only practice session over one question set passed in the "bean" extra. It
 * fetches the set's question ids and builds a pager of question pages from them, then restores the
 * saved page and right/wrong counts from the server. Each answer arrives as an AnswerMsg on the
 * EventBus and is posted to the server along with the local TopicBean's category data; the
 * returned totals refresh the counters. The collect button and the current page share the
 * iscollect flag, which getCollectInfo reloads on each page change. Leaving after at least one
 * answer opens the result screen instead of simply closing.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.base.BaseBean
import com.exception.jkao.common.bean.AnswerMsg
import com.exception.jkao.common.bean.CollectQidsBean
import com.exception.jkao.common.bean.DoResultBean
import com.exception.jkao.common.bean.IndexBean
import com.exception.jkao.common.bean.PatternMsg
import com.exception.jkao.common.bean.QuestionInfoBean
import com.exception.jkao.common.bean.TopicBean
import com.exception.jkao.common.bean.VipClassBean
import com.exception.jkao.common.util.HnToastUtils
import com.exception.jkao.common.util.StatusBarUtil
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.adpater.VipAnswerFragmentAdapter
import com.exception.jkao.widget.PageScroller
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class VipAnswerActivity : BaseActivity() {


    /**
     * Ids of questions reported with type 1, in answer order; a question answered wrongly twice
     * appears twice. The list is handed to the result screen on back.
     */
    private val errorIdList: MutableList<Int> = ArrayList()
    /**
     * Counts every AnswerMsg received, whatever its type; any value above zero makes back open the
     * result screen.
     */
    private var answerNum = 0
    private var yesNum = 0
    private var errorNum = 0
    private var classBean: VipClassBean.DataBean? = null
    private var nowIndex = 0
    /**
     * Collect state of the question on the current page, where 1 means collected. getCollectInfo
     * sets it from the server, and collectionTopic flips it after the server replies.
     */
    var iscollect = 0
    val answerFragmentAdapter by lazy { VipAnswerFragmentAdapter(supportFragmentManager) }
    /**
     * Taken when the activity object is constructed, so the elapsed time sent to the result screen
     * includes loading time.
     */
    private var startTime = System.currentTimeMillis()// 开始时间
    /**
     * Title for the result screen; it is replaced by the set's name when the extra is present.
     */
    private var resultName = "本次练题情况"

    override fun getLayoutId(): Int {
        return R.layout.activity_vip_answer
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The shared static pattern is reset to 0 on every entry, so the look-answer state of an
        // earlier screen does not carry over. The look-answer button starts unselected to match.
        AnswerActivity.pattern = 0
        // Must be registered before any page posts an answer, or updateData misses it; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)
        initTitleBar("", R.color.white, true, true)
        //去掉标题栏，使用自带布局代替
        titleBar.visibility = View.GONE
        StatusBarUtil.setMargins(this, findViewById<RelativeLayout>(R.id.rel_top))
        findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }

        classBean = intent.getParcelableExtra("bean")
        classBean?.let {
            findViewById<TextView>(R.id.title_text).text = it.name
            resultName = it.name
        }
        findViewById<TextView>(R.id.collection).setOnClickListener { collectionTopic() }

        // Keeps the button's selected state, AnswerActivity.pattern and the posted PatternMsg in
        // step: selected means 1, unselected means 0.
        findViewById<TextView>(R.id.look_answer).setOnClickListener {
            if (it.isSelected) {
                it.isSelected = false
                AnswerActivity.pattern = 0
                EventBus.getDefault().post(PatternMsg(0))
            } else {
                it.isSelected = true
                AnswerActivity.pattern = 1
                EventBus.getDefault().post(PatternMsg(1))
            }
        }
        initData()
    }


    private fun initData() {
        // Requires the "bean" extra; without it, the non-null assertion throws here.
        HttpMain.get_vipquestion(classBean!!.id)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : BaseObserver<CollectQidsBean>(context) {
                override fun toNext(bean: CollectQidsBean) {
                    // The server sends question ids as one comma-separated string; an empty one (no
                    // questions) leaves the list empty. The order of ids is the page order of the
                    // pager.
                    for (s in bean.data.qids.split(",").filter { it.isNotEmpty() }) {
                        answerFragmentAdapter.topicIds.add(s.toInt())
                    }
                    // Paging and the progress bar are set up only after the id list is filled,
                    // because the adapter's page count and the progress maximum both come from
                    // topicIds.
                    initPager()
                }
            })
    }


    fun initPager() {
        //初始化页码
        findViewById<TextView>(R.id.topic_allnum).text = "/" + answerFragmentAdapter.topicIds.size
        findViewById<ProgressBar>(R.id.probar_topic).max = answerFragmentAdapter.topicIds.size
        if (answerFragmentAdapter.topicIds.isNotEmpty()) {
            findViewById<TextView>(R.id.topic_num).text = "1"
        }
        val scroller = PageScroller(this, AccelerateInterpolator())
        scroller.initViewPagerScroll(findViewById(R.id.view_page))
        findViewById<ViewPager>(R.id.view_page).adapter = answerFragmentAdapter
        findViewById<ViewPager>(R.id.view_page).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Page label and progress are 1-based: position 4 shows "5" and sets progress to 5 out
            // of topicIds.size.
            override fun onPageSelected(position: Int) {
                findViewById<TextView>(R.id.topic_num).text = (position + 1).toString()
                getCollectInfo(position)
                findViewById<ProgressBar>(R.id.probar_topic).progress = position + 1
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        //获取信息
        HttpMain.init_vipindex(classBean!!.id)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : BaseObserver<IndexBean>(context) {
                override fun toNext(bean: IndexBean) {
                    findViewById<TextView>(R.id.topic_yes).text = bean.data.truenum.toString()
                    findViewById<TextView>(R.id.topic_error).text = bean.data.errnum.toString()

                    findViewById<ViewPager>(R.id.view_page).setCurrentItem(bean.data.index, false)
                    // setCurrentItem fires onPageSelected only when the page changes. A saved
                    // index of 0 leaves the pager on page 0 with no callback, so the first
                    // question's collect state is loaded here instead.
                    if (findViewById<ViewPager>(R.id.view_page).currentItem == 0) {
                        getCollectInfo(0)
                    }
                }
            })
    }

    /**
     * Runs on the main thread for each answer a question page posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateData(msg: AnswerMsg) {
        answerNum++
        if (msg.type == 0) {
            findViewById<ImageView>(R.id.back).postDelayed({
                findViewById<ViewPager>(R.id.view_page).setCurrentItem(msg.position + 1)
            }, 500)
        }
        if (msg.type == 1) {//错题
            errorIdList.add(msg.topicId)
        }

        //提交答题信息
        val bean = LitePal.where("id = ?", msg.topicId.toString()).findFirst(TopicBean::class.java)
        // The answer text is sent only for type 1. The current pager index goes along with it, and
        // the last argument is 1 when NetConstant.isDelWrong() holds.
        HttpMain.do_vipquestion(msg.topicId, if (msg.type == 1) msg.answer else "", msg.type, bean?.cids, bean?.cidname,
            bean?.sortid, classBean!!.id.toInt(), findViewById<ViewPager>(R.id.view_page).currentItem,bean?.star,bean?.tx,if(NetConstant.isDelWrong()){1}else{0})
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : BaseObserver<DoResultBean>(context) {
                override fun toNext(bean: DoResultBean) {
                    findViewById<TextView>(R.id.topic_yes).text = bean.data.true_count
                    // The wrong count is derived, not sent: done_count 10 and true_count 7 show 3.
                    findViewById<TextView>(R.id.topic_error).text =( bean.data.done_count.toInt() - bean.data.true_count.toInt()).toString()
                }
            })

    }

    /**
     * Loads the collect state of the question at this pager position and sets the collect icon to
     * match.
     */
    fun getCollectInfo(position: Int) {
        // Position must be within topicIds; the pager only offers positions from the adapter built
        // on this list, and an empty list (a set with no questions) has none.
        if (answerFragmentAdapter.topicIds.size == 0) {
            return
        }
        var qid = answerFragmentAdapter.topicIds.get(position)
        HttpMain.get_vipquestionById(qid)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : BaseObserver<QuestionInfoBean>(context) {
                override fun toNext(bean: QuestionInfoBean) {
                    iscollect = bean.data.iscollect
                    if (iscollect == 1) {
                        findViewById<TextView>(R.id.collection).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_collection1, 0, 0, 0)
                    } else {
                        findViewById<TextView>(R.id.collection).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_collection2, 0, 0, 0)
                    }
                }
            })
    }


    /**
     * Toggles collection of the question on the current page. It needs the local TopicBean for its
     * category data and does nothing if none is stored. The requested value is the opposite of
     * iscollect: 0 sends 1, and 1 sends 0.
     */
    private fun collectionTopic() {
        if (answerFragmentAdapter.topicIds.size == 0) {
            return
        }
        var id = answerFragmentAdapter.topicIds.get(findViewById<ViewPager>(R.id.view_page).currentItem)
        val bean = LitePal.where("id = ?", id.toString()).findFirst(TopicBean::class.java)
        bean?.let {
            HttpMain.do_collect(it.id, if (iscollect == 0) {
                1
            } else {
                0
            }, it.cids, it.cidname, it.sortid)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : BaseObserver<BaseBean>(context) {
                    override fun toNext(bean: BaseBean) {
                        // The flag and icon change here, after the server's reply, rather than
                        // when the request is sent.
                        iscollect = if (iscollect == 0) {
                            1
                        } else {
                            0
                        }
                        HnToastUtils.showToastShort(bean.msg)
                        if (iscollect == 1) {
                            findViewById<TextView>(R.id.collection).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_collection1, 0, 0, 0)
                        } else {
                            findViewById<TextView>(R.id.collection).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_collection2, 0, 0, 0)
                        }
                    }
                })
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        if (answerNum > 0) {//做了题目
            // The elapsed time is in milliseconds since startTime. The ArrayList cast holds
            // because errorIdList is created as one.
            startActivity(Intent(this, AnswerResultActivity::class.java)
                    .putExtra("time", System.currentTimeMillis() - startTime)
                    .putExtra("answerNum", answerNum)
                    .putIntegerArrayListExtra("errorIdList", errorIdList as ArrayList<Int>)
                    .putExtra("bean", classBean)
                    .putExtra("type", 1)
                    .putExtra("resultName", resultName)//描述：练习顶部标题
            )
            // Finishing this screen means back from the result screen does not return to the
            // questions.
            finish()
        } else {//没做题目，关闭页面
            super.onBackPressed()
        }
    }


}
