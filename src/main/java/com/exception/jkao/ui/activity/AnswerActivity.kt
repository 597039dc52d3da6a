/*
 * Runs a question-practice session: it chooses a list of question ids for the category in the
 * "bean" extra and shows one question per page in a ViewPager through AnswerFragmentAdapter, while
 * keeping right and wrong counters. initView reads the intent extras, sets up the header and the
 * VIP gate, and then calls initData. initData fills adapter.topicIds from LitePal queries, intent
 * extras or a network reply, and every path ends in initPager, which attaches the adapter and
 * restores the starting page. Answers arrive as AnswerMsg events on EventBus in updateData, which
 * posts them to the server when isLogin() is true and otherwise updates local counters through
 * updteNum. getCollectInfo and collectionTopic keep the favourite icon in step with the current
 * page, and onBackPressed passes the session totals to AnswerResultActivity.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.base.BaseBean
import com.exception.jkao.common.bean.AnswerMsg
import com.exception.jkao.common.bean.AnswerRecordBean
import com.exception.jkao.common.bean.CollectQidsBean
import com.exception.jkao.common.bean.DoResultBean
import com.exception.jkao.common.bean.IndexBean
import com.exception.jkao.common.bean.NewTopicBean
import com.exception.jkao.common.bean.PatternMsg
import com.exception.jkao.common.bean.QuestionInfoBean
import com.exception.jkao.common.bean.TopicBean
import com.exception.jkao.common.bean.TopicCollectionBean
import com.exception.jkao.common.bean.TopicTypeBean
import com.exception.jkao.common.util.HnPrefUtils
import com.exception.jkao.common.util.HnToastUtils
import com.exception.jkao.common.util.StatusBarUtil
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.adpater.AnswerFragmentAdapter
import com.exception.jkao.widget.PageScroller
import com.google.android.material.button.MaterialButton
import java.util.LinkedHashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

/**
 * 练习界面
 */
class AnswerActivity : BaseActivity() {


    /**
     * Read from the "bean" extra in initView. Its id picks the branch in initData, the header
     * layout, the position-restore rules and the upload parameters. Most methods dereference it
     * with !!, so they assume it was set.
     */
    var topicTypeBean: TopicTypeBean? = null

    /**
     * Counts every AnswerMsg received, including repeat answers on the same page. onBackPressed
     * opens the result screen only when this is above zero.
     */
    private var answerNum = 0
    /**
     * Shown in topic_yes. It is seeded in initData from stored records or extras and then moved by
     * updteNum.
     */
    private var yesNum = 0
    /**
     * Shown in topic_error. It is seeded the same way as yesNum and is also moved by updteNum.
     */
    private var errorNum = 0

    /**
     * 1 when the question on the current page is a favourite, 0 otherwise. getCollectInfo sets it,
     * and collectionTopic reads it to decide between adding and removing, then flips it.
     */
    var iscollect = 0
    /**
     * Gets the id of each wrong answer in arrival order. A question answered wrong twice appears
     * twice. The list is handed to the result screen as "errorIdList".
     */
    private val errorIdList = ArrayList<Int>()
    /**
     * Page to restore in sessions where isLogin() is false. It is read from HnPrefUtils in
     * initView and checked against the list size in initPager.
     */
    private var nowIndex = 0
    /**
     * Set in initView when the VIP gate applies. initPager then trims the list to 10 ids, shows
     * the hint_index label and skips restoring a saved page.
     */
    private var isVipLimit = false

    /**
     * Created lazily so that supportFragmentManager is first read after the activity exists. Its
     * topicIds is the one list that every method indexes by pager position.
     */
    private val answerFragmentAdapter: AnswerFragmentAdapter by lazy {
        AnswerFragmentAdapter(supportFragmentManager)
    }

    /**
     * Captured when the activity object is constructed. onBackPressed sends the elapsed
     * milliseconds as "time".
     */
    private var startTime : Long = System.currentTimeMillis()

    /**
     * Title handed to the result screen. initView replaces it for ids below 50 with a course
     * prefix plus the category name, and for id 52 with the category name.
     */
    private var resultName = "本次练题情况"

    /**
     * 答题模式，默认做题模式
     */
    companion object {
        /**
         * Answer mode, 0 or 1, held in the companion so that every instance and other classes
         * share one value. initView resets it to 0 and sets it to 1 for ids 50 and 51. The radio
         * group changes it and posts PatternMsg so that open pages can follow.
         */
        var pattern = 0

        /**
         * Copies each listed field from a NewTopicBean into a TopicBean so that updateData can
         * handle wrong-book entries (id -7) like ordinary questions. A null topic makes every
         * assignment a no-op.
         */
        fun setTopicParameters(source: NewTopicBean, topic: TopicBean?) {
            topic?.id = source.id
            topic?.code = source.code
            topic?.cx = source.cx
            topic?.da = source.da
            topic?.sortid = source.sortid
            topic?.star = source.star
            topic?.tags = source.tags
            topic?.tm = source.tm
            topic?.tx = source.tx
            topic?.optiona = source.optiona
            topic?.optionb = source.optionb
            topic?.optionc = source.optionc
            topic?.optiond = source.optiond
            topic?.loc_url = source.loc_url
            topic?.explain = source.explain
            topic?.course = source.course
            topic?.cids = source.cids
            topic?.cidname = source.cidname
        }
    }


    /**
     * Layout that supplies rel_top, view_page, the counters, the collection button and the VIP
     * views that initView and initPager look up.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_answer
    }

    /**
     * The order of steps matters. pattern is reset, EventBus is registered before any page can
     * post an answer, the header is set up, the bean is read, and the VIP gate is decided before
     * initData so that initPager sees isVipLimit.
     */
    override fun initView(savedInstanceState: Bundle?) {
        pattern =0
        // Needed for updateData to receive AnswerMsg. onDestroy removes this registration.
        EventBus.getDefault().register(this)
        initTitleBar("", R.color.white, true, true)
        // The base title bar starts hidden in favour of the custom rel_top header. Ids 50, 51 and
        // 52 swap the two back.
        titleBar.visibility = View.GONE
        StatusBarUtil.setMargins(this, findViewById<RelativeLayout>(R.id.rel_top))
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        // If the extra is missing, topicTypeBean stays null and initData returns at once, so the
        // pager never gets an adapter.
        topicTypeBean = intent.getParcelableExtra("bean")
        topicTypeBean?.let {
            answerFragmentAdapter.topicTypeID = it.id
            // Ids below 50, negative ones included, are practice categories with the custom
            // header. Ids 50 and above take the else branch.
            if (it.id < 50){
                // A course equal to "kemu1" picks one prefix and any other course picks the other.
                // The same text becomes the title below.
                resultName = if (NetConstant.getUserinfoBean().course == "kemu1"){
                    "科一" + it.name
                }else{
                    "科四" + it.name
                }
                // Same course-dependent text as resultName, shown in the custom header title.
                findViewById<TextView>(R.id.title_text).text = if (NetConstant.getUserinfoBean().course == "kemu1"){
                    "科一" + it.name
                }else{
                    "科四" + it.name
                }

                //用户记录的顺序练习位置
                if (it.id >= 0 || it.id == -4 || it.id == -5) {
                    // The saved order position is read for ids 0..49 and for -4 and -5, the same
                    // set that updateData writes. For example, id 3 with course "kemu1" reads the
                    // key "USER_ORDER_NUMBER3kemu1", defaulting to 0.
                    nowIndex = HnPrefUtils.getInt(
                        "USER_ORDER_NUMBER" + topicTypeBean?.id + NetConstant.getUserinfoBean().course,
                        0
                    )
                }

                // The wrong-book view hides the favourite button, and getCollectInfo also returns
                // early for this id.
                if (it.id  == -7){
                    findViewById<TextView>(R.id.collection).visibility = View.INVISIBLE
                }
            }else{
                //真题  题库
                if (it.id == 50 || it.id == 51) {
                    //知识点练习,智能拆分 指定知识点
                    pattern = 1
                    // Ids 50 and 51 switch to the base title bar, set pattern to 1 and hide the
                    // right and wrong counters.
                    findViewById<RelativeLayout>(R.id.rel_top).visibility = View.GONE
                    titleBar.getCenterTextView().text = it.name
                    titleBar.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.topic_yes).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.topic_error).visibility =  View.INVISIBLE
                }
                //仿真考试
                if (it.id == 52) {
                    // Id 52 uses the same header swap but leaves pattern at 0. It also takes
                    // resultName from the name, and !! throws if the name is null.
                    findViewById<RelativeLayout>(R.id.rel_top).visibility = View.GONE
                    resultName = it.name!!
                    titleBar.getCenterTextView().text = it.name
                    titleBar.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.topic_yes).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.topic_error).visibility =  View.INVISIBLE
                }
            }
        }

        // Defaults to 0 when the extra is absent. The adapter receives it as given.
        answerFragmentAdapter.isvip = intent.getIntExtra("isvip", 0)

        // btn1 selects mode 0, and any other checked button selects mode 1. The PatternMsg
        // broadcast lets already-created pages switch without being rebuilt.
        findViewById<RadioGroup>(R.id.rgroup).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.btn1) {
                pattern = 0
                EventBus.getDefault().post(PatternMsg(0))
            } else {
                pattern = 1
                EventBus.getDefault().post(PatternMsg(1))
            }
        }

        findViewById<TextView>(R.id.collection).setOnClickListener {
            collectionTopic()
        }

        findViewById<MaterialButton>(R.id.all_topic).setOnClickListener {
            // Opens the VIP purchase screen from the hint shown under the gate.
            openActivity(VipByActivity::class.java)
        }

        //vip 未开通 限制练题
        if (NetConstant.ISOPENVIP == 1 && !NetConstant.isNewVip()) {
            // The gate applies only when NetConstant.ISOPENVIP is 1, isNewVip() is false and the
            // id is in -5..49. It replaces the bottom bar with the VIP hint, and initPager later
            // cuts the list to 10.
            if (topicTypeBean!!.id in -5..49) {
                isVipLimit = true
                findViewById<RelativeLayout>(R.id.layBottom).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lay_vip_hint).visibility = View.VISIBLE
            }
        }

        // Runs last so that isVipLimit and the header are already settled when initPager runs.
        initData()
    }

    /**
     * Fills topicIds for the category. Branches 51, 50/52, 1..49, the local paths of -1 and -2,
     * -3, -4, -5 and else fall through to the counter update and initPager at the end. The
     * logged-in paths of -1 and -2, plus -6 and -7, return early and skip the counter update. -6
     * and -7 reach initPager themselves, and so does -1 when logged in; the logged-in -2 path
     * calls it only when its extra is present.
     */
    private fun initData() {
        // Declared as vals without initialisers, so every branch that reaches the end must assign
        // both. A null value leaves the matching counter as it was.
        val rightRecords: List<AnswerRecordBean>?
        val wrongRecords: List<AnswerRecordBean>?
        if (topicTypeBean == null) return
        when (topicTypeBean?.id) {
            //练习真题
            51 -> {
                // Id 51 appends the "topicIdList" extra and derives the counters from extras. For
                // example, answerNum 20 with 3 error ids gives yesNum 17 and errorNum 3. The local
                // answerNum shadows the field, so the session count stays 0.
                val topicIdList = intent.getIntegerArrayListExtra("topicIdList")
                topicIdList?.let {
                    answerFragmentAdapter.topicIds.addAll(it)
                }
                val errorList = intent.getIntegerArrayListExtra("errorIdList")
                val answerNum = intent.getIntExtra("answerNum", 0)

                errorList?.let {
                    answerFragmentAdapter.errorList = it
                    yesNum = answerNum - errorList.size
                    errorNum = errorList.size
                }
                rightRecords = null
                wrongRecords = null
            }
            50,52 -> {
                // Ids 50 and 52 take their page list from the "errorIdList" extra and load no
                // stored counters.
                val idList = intent.getIntegerArrayListExtra("errorIdList")
                idList?.let {
                    // Here topicIds is replaced by the list from the intent, while 51 appends to
                    // the existing list instead.
                    answerFragmentAdapter.topicIds = it
                }
                rightRecords = null
                wrongRecords = null
            }
            in 1..49 -> {
                // Ids 39..49 select questions whose sortid equals the id. Ids 1..38 take the else
                // branch, which matches cidname against the category name.
                if (topicTypeBean!!.id in 39..49) {
                    // cx is matched with LIKE '%cx%', so the user's cx only has to appear inside
                    // the row's cx column. course must match exactly, and the id is bound as a
                    // string.
                    val idCursor = LitePal.findBySQL(
                        "SELECT id FROM topicbean WHERE cx like ? AND course = ? and sortid = ?",
                        "%" + NetConstant.getUserinfoBean().cx + "%", NetConstant.getUserinfoBean().course, topicTypeBean?.id.toString())
                    if (idCursor != null) {
                        // moveToFirst returns false on an empty result, which leaves topicIds
                        // unchanged.
                        if (idCursor.moveToFirst()) {
                            do {
                                val id = idCursor.getInt(idCursor.getColumnIndexOrThrow("id"))
                                answerFragmentAdapter.topicIds.add(id)
                            } while (idCursor.moveToNext())
                        }
                    }
                    idCursor.close()
                    // lastAnsewer "0" rows count as right and "1" rows as wrong. chapterId is
                    // matched with LIKE against the category id.
                    rightRecords = LitePal.where(
                        "course = ? and cx like ? and lastAnsewer = ? and chapterId like ?",
                        NetConstant.getUserinfoBean().course, "%" + NetConstant.getUserinfoBean().cx + "%", "0", "%"+topicTypeBean?.id+"%"
                    ).find(
                        AnswerRecordBean::class.java
                    )
                    wrongRecords = LitePal.where(
                        "course = ? and cx like ? and lastAnsewer = ? and chapterId like ?",
                        NetConstant.getUserinfoBean().course,
                        "%" + NetConstant.getUserinfoBean().cx + "%",
                        "1", "%"+topicTypeBean?.id+"%"
                    ).find(
                        AnswerRecordBean::class.java
                    )
                }else{
                    // Ids 1..38 select questions whose cidname contains the category name.
                    val idCursor = LitePal.findBySQL(
                        "SELECT id FROM topicbean WHERE cx like ? AND course = ? and cidname like ?",
                        "%" + NetConstant.getUserinfoBean().cx + "%", NetConstant.getUserinfoBean().course, "%" + topicTypeBean?.name + "%")
                    if (idCursor != null) {
                        if (idCursor.moveToFirst()) {
                            do {
                                val id = idCursor.getInt(idCursor.getColumnIndexOrThrow("id"))
                                answerFragmentAdapter.topicIds.add(id)
                            } while (idCursor.moveToNext())
                        }
                    }
                    idCursor.close()
                    // The stored records for this branch are matched by chapterId LIKE the
                    // category name rather than the id.
                    rightRecords = LitePal.where(
                        "course = ? and cx like ? and lastAnsewer = ? and chapterId like ?",
                        NetConstant.getUserinfoBean().course, "%" + NetConstant.getUserinfoBean().cx + "%", "0", "%"+topicTypeBean?.name+"%"
                    ).find(
                        AnswerRecordBean::class.java
                    )
                    wrongRecords = LitePal.where(
                        "course = ? and cx like ? and lastAnsewer = ? and chapterId like ?",
                        NetConstant.getUserinfoBean().course,
                        "%" + NetConstant.getUserinfoBean().cx + "%",
                        "1", "%"+topicTypeBean?.name+"%"
                    ).find(
                        AnswerRecordBean::class.java
                    )
                }
            }
            //顺序练习
            -1 -> {
                // When logged in, the order list arrives in the "errorIdList" extra, and initPager
                // later fetches the counters and page from the server.
                if (isLogin()) {
                    val idList = intent.getIntegerArrayListExtra("errorIdList")
                    idList?.let {
                        answerFragmentAdapter.topicIds = it
                    }
                    initPager()
                    return
                }
                // When not logged in, the pages come from the stored AnswerRecordBean rows for
                // this course and cx, in the order LitePal returns them, not from topicbean.
                val records = LitePal.where(
                    "course = ? and cx like ?",
                    NetConstant.getUserinfoBean().course, "%" + NetConstant.getUserinfoBean().cx + "%"
                ).find(
                    AnswerRecordBean::class.java
                )
                for (item in records) {
                    answerFragmentAdapter.topicIds.add(item.topicId)
                }
                // Counter totals over all stored records of this course and cx, split by
                // lastAnsewer.
                rightRecords = LitePal.where(
                    "course = ? and cx like ? and lastAnsewer = ?",
                    NetConstant.getUserinfoBean().course, "%" + NetConstant.getUserinfoBean().cx + "%", "0"
                ).find(
                    AnswerRecordBean::class.java
                )
                wrongRecords = LitePal.where(
                    "course = ? and cx like ? and lastAnsewer = ?",
                    NetConstant.getUserinfoBean().course, "%" + NetConstant.getUserinfoBean().cx + "%", "1"
                ).find(
                    AnswerRecordBean::class.java
                )
            }

            //未做习题
            -2 -> {
//                题库未登录 做完还剩多少道
                if (isLogin()) {
                    // When logged in, the unanswered list comes from the extra. initPager runs
                    // inside the let, so it runs only when the extra is present.
                    val idList = intent.getIntegerArrayListExtra("errorIdList")
                    idList?.let {
                        answerFragmentAdapter.topicIds = it
                        initPager()
                    }
                    return
                }
                // The subquery removes every id that has an answer record for the same cx and
                // course, which leaves the unanswered questions. The four bind arguments fill the
                // placeholders in order: subquery cx, subquery course, outer cx and outer course.
                val idCursor = LitePal.findBySQL("SELECT id FROM topicbean WHERE id NOT IN(" +
                        "SELECT topicId FROM AnswerRecordBean WHERE cx like ? AND course = ?)"
                        + " and cx like ? " + "AND course = ? ",
                        "%" + NetConstant.getUserinfoBean().cx + "%", NetConstant.getUserinfoBean().course,
                        "%" + NetConstant.getUserinfoBean().cx + "%", NetConstant.getUserinfoBean().course)
                if (idCursor != null) {
                    if (idCursor.moveToFirst()) {
                        do {
                            val id = idCursor.getInt(idCursor.getColumnIndexOrThrow("id"))
                            answerFragmentAdapter.topicIds.add(id)
                        } while (idCursor.moveToNext())
                    }
                }
                idCursor.close()
                rightRecords = null
                wrongRecords = null
            }
            //随机练习
            -3 -> {
                //打乱题库顺序的列表
                val idCursor = LitePal.findBySQL(
                    "SELECT id FROM topicbean WHERE cx like ? AND course = ? ORDER BY RANDOM() ",
                    "%" + NetConstant.getUserinfoBean().cx + "%", NetConstant.getUserinfoBean().course
                )
                if (idCursor != null) {
                    if (idCursor.moveToFirst()) {
                        do {
                            val id = idCursor.getInt(idCursor.getColumnIndexOrThrow("id"))
                            answerFragmentAdapter.topicIds.add(id)
                        } while (idCursor.moveToNext())
                    }
                }
                idCursor.close()
                rightRecords = null
                wrongRecords = null
            }
            //智能拆分 根据星星拆分
            -4 -> {
                // The "index" extra picks the LIMIT and maxTopicId. For example, index 2 gives
                // LIMIT 300 with a course-dependent maxTopicId. Any index outside 0..4 keeps
                // number at 100 and sets maxTopicId to 0.
                val index = intent.getIntExtra("index", 0)
                var maxTopicId = 0
                var number = 100
                maxTopicId = when (index) {
                    0 -> {
                        number = 100
                        if (NetConstant.getUserinfoBean().course == "kemu1") 465 else 1975
                    }
                    1 -> {
                        number = 200
                        if (NetConstant.getUserinfoBean().course == "kemu1") 681 else 2285
                    }
                    2 -> {
                        number = 300
                        if (NetConstant.getUserinfoBean().course == "kemu1") 980 else 2464
                    }
                    3 -> {
                        number = 400
                        if (NetConstant.getUserinfoBean().course == "kemu1") 1467 else 2685
                    }
                    4 -> {
                        number = 500
                        if (NetConstant.getUserinfoBean().course == "kemu1") 3287 else 2932
                    }
                    else -> {
                        0
                    }
                }
                // The star threshold is 4 for "kemu1" and 3 for any other course. It filters both
                // the question query and the stored records.
                val minStar = if (NetConstant.getUserinfoBean().course == "kemu1") 4 else 3
                // number and minStar are Ints concatenated into the SQL text, while cx and course
                // are bound as arguments.
                val idCursor = LitePal.findBySQL("SELECT id FROM topicbean WHERE cx like ? " +
                        "AND course = ?" + " and star>=" + minStar + " LIMIT "+number,
                        "%" + NetConstant.getUserinfoBean().cx + "%", NetConstant.getUserinfoBean().course)
                if (idCursor != null) {
                    if (idCursor.moveToFirst()) {
                        do {
                            val id = idCursor.getInt(idCursor.getColumnIndexOrThrow("id"))
                            answerFragmentAdapter.topicIds.add(id)
                        } while (idCursor.moveToNext())
                    }
                }
                idCursor.close()
                // Local counters are limited to records with topicId up to maxTopicId and the same
                // star threshold. When logged in, the counters come from init_index in initPager.
                if (!isLogin()) {
                    rightRecords = LitePal.where(
                        "course = ? and cx like ? and lastAnsewer = ? and topicId <=? and star>=?",
                        NetConstant.getUserinfoBean().course, "%" + NetConstant.getUserinfoBean().cx + "%", "0",maxTopicId.toString(),minStar.toString()
                    ).find(AnswerRecordBean::class.java)
                    wrongRecords = LitePal.where(
                        "course = ? and cx like ? and lastAnsewer = ? and topicId <=? and star>=?",
                        NetConstant.getUserinfoBean().course, "%" + NetConstant.getUserinfoBean().cx + "%",  "1",maxTopicId.toString(),minStar.toString()
                    ).find(AnswerRecordBean::class.java)
                } else {
                    rightRecords = null
                    wrongRecords = null
                }
            }
            //智能 难题拆分
            -5 -> {
                // Takes every question with star exactly 4, regardless of course, and has no
                // LIMIT.
                val minStar = 4
                val idCursor = LitePal
                    .findBySQL(
                        "SELECT id FROM topicbean WHERE cx like ? AND course = ? and star="
                                + minStar
                                + " ",
                        "%" + NetConstant.getUserinfoBean().cx + "%",
                        NetConstant.getUserinfoBean().course
                    )
                if (idCursor != null) {
                    if (idCursor.moveToFirst()) {
                        do {
                            val id = idCursor.getInt(idCursor
                                .getColumnIndexOrThrow("id"))
                            answerFragmentAdapter.topicIds.add(id)
                        } while (idCursor.moveToNext())
                    }
                }
                idCursor.close()

                // Local counters use the same star filter. When logged in, the counters are left
                // to initPager's server call.
                if (!isLogin()) {
                    rightRecords = LitePal.where(
                        "course = ? and cx like ? and lastAnsewer = ? and star=?",
                        NetConstant.getUserinfoBean().course, "%"
                                + NetConstant.getUserinfoBean().cx + "%", "0",
                        minStar.toString()
                    ).find(
                        AnswerRecordBean::class.java
                    )
                    wrongRecords = LitePal.where(
                        "course = ? and cx like ? and lastAnsewer = ? and star=?",
                        NetConstant.getUserinfoBean().course, "%"
                                + NetConstant.getUserinfoBean().cx + "%", "1",
                        minStar.toString()
                    ).find(
                        AnswerRecordBean::class.java
                    )
                } else {
                    rightRecords = null
                    wrongRecords = null
                }
            }
            //试题收藏
            -6 -> {
                // The favourites list comes from the server. The return skips the counter update,
                // and initPager runs only after the reply arrives.
                HttpMain.get_culling().compose(RxScheduler.Obs_io_main()).subscribe(object :
                    BaseObserver<CollectQidsBean>(context) {
                    override fun toNext(bean: CollectQidsBean) {
                        val ids = bean.data.qids
                        // qids is a comma-separated id string; an empty one (no favourites) adds
                        // no page. The pager is only built once this reply arrives.
                        for (item in ids.split(",").filter { it.isNotEmpty() }) {
                            answerFragmentAdapter.topicIds.add(item.toInt())
                        }
                        initPager()
                    }
                })
                return
            }
            //错题本
            -7 -> {
                // The wrong book reads ids from the newtopicbean table instead of topicbean.
                // updateData matches this by loading NewTopicBean for id -7.
                val idCursor: Cursor = LitePal.findBySQL(
                    "SELECT id FROM newtopicbean WHERE cx like ? AND course = ? ",
                    "%" + NetConstant.getUserinfoBean().cx + "%",
                    NetConstant.getUserinfoBean().course
                )
                if (idCursor != null) {
                    if (idCursor.moveToFirst()) {
                        do {
                            val id = idCursor.getInt(
                                idCursor
                                    .getColumnIndexOrThrow("id")
                            )
                            answerFragmentAdapter.topicIds.add(id)
                        } while (idCursor.moveToNext())
                    }
                }
                idCursor.close()
                initPager()
                return
            }

            else -> {
                // Covers id 0, ids below -7 and ids 53 and above, that is, every question of the
                // user's course and cx.
                val idCursor: Cursor = LitePal.findBySQL(
                    "SELECT id FROM topicbean WHERE cx like ? AND course = ? ",
                    "%" + NetConstant.getUserinfoBean().cx + "%",
                    NetConstant.getUserinfoBean().course
                )
                if (idCursor != null) {
                    if (idCursor.moveToFirst()) {
                        do {
                            val id = idCursor.getInt(
                                idCursor
                                    .getColumnIndexOrThrow("id")
                            )
                            answerFragmentAdapter.topicIds.add(id)
                        } while (idCursor.moveToNext())
                    }
                }
                idCursor.close()
                // Local counters cover all stored records of this course and cx. When logged in,
                // both are null, so the counters stay at 0 until initPager or updateData replaces
                // the text.
                if (!isLogin()) {
                    rightRecords = LitePal.where(
                        "course = ? and cx like ? and lastAnsewer = ?",
                        NetConstant.getUserinfoBean().course, "%"
                                + NetConstant.getUserinfoBean().cx + "%", "0"
                    ).find(
                        AnswerRecordBean::class.java
                    )
                    wrongRecords = LitePal.where(
                        "course = ? and cx like ? and lastAnsewer = ?",
                        NetConstant.getUserinfoBean().course, "%"
                                + NetConstant.getUserinfoBean().cx + "%", "1"
                    ).find(
                        AnswerRecordBean::class.java
                    )
                } else {
                    rightRecords = null
                    wrongRecords = null
                }
            }
        }
        rightRecords?.let {
            yesNum = it.size
        }
        wrongRecords?.let {
            errorNum = it.size
        }
        // The counter text is written here even for branches that loaded no records, which shows
        // whatever yesNum and errorNum already hold.
        findViewById<TextView>(R.id.topic_yes).text= yesNum.toString()
        findViewById<TextView>(R.id.topic_error).text= errorNum.toString()
        initPager()
    }


    /**
     * Can be called from initData or from a network callback. It sizes the progress views,
     * attaches the adapter, hooks page changes and then picks the starting page from the server or
     * from the local nowIndex.
     */
    fun initPager() {
        //vip 未开通 只保留前10道题
        if (isVipLimit && answerFragmentAdapter.topicIds.size > 10) {
            val list = ArrayList<Int>()
            for (item in answerFragmentAdapter.topicIds.subList(0,10)) {
                list.add(item)
            }
            answerFragmentAdapter.topicIds = list
        }
        // The total label and progress max both follow the list size after trimming. The page
        // number is set to 1 only when there is at least one page.
        findViewById<TextView>(R.id.topic_allnum).text = "/" + answerFragmentAdapter.topicIds.size
        findViewById<ProgressBar>(R.id.probar_topic).max = answerFragmentAdapter.topicIds.size
        if (answerFragmentAdapter.topicIds.isNotEmpty()) {
            findViewById<TextView>(R.id.topic_num).text = 1.toString()
        }

        // PageScroller installs AccelerateInterpolator on the pager's scrolling before the adapter
        // is attached.
        PageScroller(this, AccelerateInterpolator()).initViewPagerScroll(findViewById<ViewPager>(R.id.view_page))

        findViewById<ViewPager>(R.id.view_page).adapter = answerFragmentAdapter

        findViewById<ViewPager>(R.id.view_page).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Positions are 0-based, so the label and progress use position + 1. The favourite
            // state is reloaded for every page selected.
            override fun onPageSelected(position: Int) {
                findViewById<TextView>(R.id.topic_num).text = (position + 1).toString()
                getCollectInfo(position)
                findViewById<ProgressBar>(R.id.probar_topic).progress = position + 1
                if (isVipLimit) {
                    findViewById<TextView>(R.id.hint_index).text = "第" + (position + 1) + "题"
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // VIP-limited sessions stay on page 0 and skip both the server index and the local one.
        if (isVipLimit) return

        if (isLogin()) {
            if (topicTypeBean == null) return
            // Returns early for every id except -1, -4, -5, -6, -7 and 0..49. For example, 51, 52,
            // -2 and -3 return here, while 3 and -1 continue to the server index call.
            if (topicTypeBean!!.id != -1 && topicTypeBean!!.id != -4 && topicTypeBean!!.id != -5 && topicTypeBean!!.id != -6 && topicTypeBean!!.id != -7 && (topicTypeBean!!.id !! < 0 || topicTypeBean!!.id !! >= 50)) {
                getCollectInfo(0)
                return
            }
            var index = 0
            // The "index" extra carries the split choice of id -4. Other categories send 0.
            if (intent.hasExtra("index")) {
                index = intent.getIntExtra("index", 0)
            }

            // The server returns the saved page and both counters. setCurrentItem with false jumps
            // without animation.
            HttpMain.init_index(topicTypeBean!!.id!!, topicTypeBean!!.name,index).compose(RxScheduler.Obs_io_main()).subscribe(object : BaseObserver<IndexBean>(context) {
                override fun toNext(bean: IndexBean) {
                    findViewById<TextView>(R.id.topic_yes).text = bean.data.truenum.toString()
                    findViewById<TextView>(R.id.topic_error).text = bean.data.errnum.toString()
                    findViewById<ViewPager>(R.id.view_page).setCurrentItem(bean.data.index, false)
                    // onPageSelected does not fire when the pager stays on page 0, so the
                    // favourite icon for the first page is loaded explicitly.
                    if (findViewById<ViewPager>(R.id.view_page).currentItem == 0) {
                        getCollectInfo(0)
                    }
                }
            })
        } else {
            //本地保存的位置超出当前题目数量
            if (nowIndex > answerFragmentAdapter.topicIds.size) nowIndex = 0
            // nowIndex comes from HnPrefUtils for ids 0..49, -4 and -5, and is 0 for other ids.
            findViewById<ViewPager>(R.id.view_page).setCurrentItem(nowIndex, false)
            // Same reason as the server path: staying on page 0 triggers no page-change callback.
            if (findViewById<ViewPager>(R.id.view_page).currentItem == 0) {
                getCollectInfo(0)
            }
        }

    }


    /**
     * 更新答题
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateData(msg: AnswerMsg){
        // Counts every answer event. updateData is called on the main thread because of
        // ThreadMode.MAIN, so the view calls below are allowed.
        answerNum ++
        if (msg.type == 0){
            //答对动画 自动下一题
            findViewById<ImageView>(R.id.back).postDelayed({
                // The jump to the next page waits 500 ms, and the back ImageView is only used to
                // post the delay. Because of the delay, currentItem read later in this method is
                // still the answered page.
                findViewById<ViewPager>(R.id.view_page).setCurrentItem(msg.position+1)
            }, 500)
        }
        if (msg.type == 1){
            // Type 1 is the wrong-answer case here, and the advance above runs only for type 0.
            errorIdList.add(msg.topicId)
        }

        var topic: TopicBean? = null
        if (isLogin()){
            // Wrong-book questions live in NewTopicBean. findFirst with true loads it eagerly, and
            // setTopicParameters copies it into a TopicBean.
            if (topicTypeBean!!.id == -7) {
                val newTopic =
                    LitePal.where("id = ?", msg.topicId.toString()).findFirst(
                        NewTopicBean::class.java,
                        true
                    )

                if (newTopic != null) {
                    topic = TopicBean()
                    setTopicParameters(newTopic, topic)
                }
            } else {
                topic = LitePal.where("id = ?", msg.topicId.toString()).findFirst(TopicBean::class.java)
            }

            // Without a local question row, nothing is uploaded and the method ends with counters
            // unchanged.
            if (topic == null) return

            //上传后台
            val param: MutableMap<String, Any> = LinkedHashMap()
            // The answered option is sent only for wrong answers, and iserr carries the raw type.
            // index is the page answered, and isremove is 1 when NetConstant.isDelWrong() is true.
            param["qid"] = msg.topicId
            param["option"] =     if (msg.type == 1) msg.answer else ""
            param["iserr"] = msg.type
            param["cids"] =  topic.cids ?: ""
            param["cidname"] =  topic.cidname ?: ""
            param["sortid"] =  topic.sortid ?: ""
            param["tagid"] =  topicTypeBean!!.id
            param["index"] =  findViewById<ViewPager>(R.id.view_page).currentItem
            param["star"] = topic.star
            param["tx"] =  topic.tx
            param["isremove"] = if (NetConstant.isDelWrong())  1 else 0
            param["qhindex"] =  intent.getIntExtra("index", 0)
            HttpMain.do_question(param).compose(RxScheduler.Obs_io_main()).subscribe(object : BaseObserver<DoResultBean>(context) {
                override fun toNext(bean: DoResultBean) {

                    // For ids -2 and -3, the reply's counts are ignored and the local counters are
                    // moved instead.
                    if (topicTypeBean!!.id == -2 || topicTypeBean!!.id == -3) {
                        updteNum(msg)
                        return
                    }
                    findViewById<TextView>(R.id.topic_yes).text = bean.data.true_count

                    // The wrong count is done minus true. For example, done_count "12" and
                    // true_count "9" show 3.
                    findViewById<TextView>(R.id.topic_error).text = (bean.data.done_count.toInt() - bean.data.true_count.toInt()).toString()
                }
            })
            // The logged-in path ends here, so the local position save below runs only when
            // isLogin() is false.
            return
        }else{
            updteNum(msg)
        }

        //练习垂直模式不更新index
        if (topicTypeBean == null) return
        // Saves only for ids 0..49, -4 and -5, the set initView reads back. For example, -1 and 52
        // return here.
        if (topicTypeBean!!.id != -4 && topicTypeBean!!.id != -5) {
            if (topicTypeBean!!.id !! < 0 || topicTypeBean!!.id !! >= 50) return
        }

        // Stores the answered page under the key that initView reads. The topicTypeBean null check
        // above returns first, so the id is what gets concatenated.
        HnPrefUtils.setInt(
            "USER_ORDER_NUMBER" + (topicTypeBean?.id ?: topic)
                    + NetConstant.getUserinfoBean().course, findViewById<ViewPager>(
                R.id.view_page
            ).currentItem
        )
    }

    /**
     * 更新答题
     */
    fun updteNum(msg: AnswerMsg){
        // hisAnswer 2 is treated as a first answer and adds one to a counter. Otherwise a changed
        // result moves one from one counter to the other. For example, yes 5 and wrong 2 with
        // hisAnswer 1 and type 0 give yes 6 and wrong 1, while an unchanged result leaves both as
        // they are.
        if (msg.hisAnswer == 2){
            if (msg.type == 0){
                yesNum ++
            }else{
                errorNum ++
            }
        }else{
            if (msg.type != msg.hisAnswer){
                if (msg.type == 0){
                    yesNum ++
                    errorNum --
                }else{
                    yesNum --
                    errorNum ++
                }
            }
        }
        findViewById<TextView>(R.id.topic_yes).text = yesNum.toString()
        findViewById<TextView>(R.id.topic_error).text = errorNum.toString()
    }

    //收藏
    fun getCollectInfo(position: Int) {
        // Returns when the list is empty, so topicIds[position] is only read when it has an entry.
        if (answerFragmentAdapter.topicIds.size == 0) {
            return
        }

        // The wrong book hides the favourite button, so no lookup is made.
        if (topicTypeBean!!.id == -7) {
            return
        }

        if (isLogin()) {
            // When logged in, the server reports whether this page's question is a favourite.
            // icon_collection1 marks a favourite and icon_collection2 marks the rest.
            HttpMain.get_questionById(answerFragmentAdapter.topicIds[position]).compose(RxScheduler.Obs_io_main()).subscribe(object : BaseObserver<QuestionInfoBean>(context) {
                override fun toNext(bean: QuestionInfoBean) {
                    iscollect = bean.data.iscollect
                    if (iscollect == 1) {
                        findViewById<TextView>(R.id.collection).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_collection1, 0, 0, 0);
                    } else {
                        findViewById<TextView>(R.id.collection).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_collection2, 0, 0, 0);
                    }
                }
            })
        } else {

            // Locally, a favourite is any TopicCollectionBean row with this topicId, whatever its
            // course or cx.
            iscollect = if (LitePal.where("topicId = ?", answerFragmentAdapter.topicIds[position].toString()).findFirst(TopicCollectionBean::class.java) != null) 1 else 0
            if (iscollect == 1) {
                findViewById<TextView>(R.id.collection).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_collection1, 0, 0, 0);
            } else {
                findViewById<TextView>(R.id.collection).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_collection2, 0, 0, 0);
            }
        }

    }

    //收藏题目
    private fun collectionTopic() {
        // Guards the index read below when no pages are loaded.
        if (answerFragmentAdapter.topicIds.size == 0) {
            return
        }

        // The question is taken from the page currently shown.
        val id: Int = answerFragmentAdapter.topicIds[findViewById<ViewPager>(R.id.view_page).currentItem]

        if (isLogin()) {
            // Needs the local TopicBean row and returns silently without it. It sends 0 to remove
            // an existing favourite and 1 to add one, and flips iscollect only after the server
            // succeeds.
            val topic = LitePal.where("id = ?", id.toString()).findFirst(TopicBean::class.java) ?: return
            HttpMain.do_collect(topic.id,if (iscollect != 0) 0 else 1,topic.cids,topic.cidname,  topic.sortid).compose(RxScheduler.Obs_io_main()).subscribe(object :
                BaseObserver<BaseBean>(context) {
                override fun toNext(bean: BaseBean) {
                    iscollect = if (iscollect == 0) 1 else 0
                    HnToastUtils.showToastShort(bean.msg)
                    if (iscollect == 1) {
                        findViewById<TextView>(R.id.collection).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_collection1, 0, 0, 0);
                    } else {
                        findViewById<TextView>(R.id.collection).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_collection2, 0, 0, 0);
                    }
                }
            })
        } else {

            // Locally, the toggle is decided by whether the row exists. A new row records course,
            // cx, update time and, if the question exists, a chapterId of cidname and sortid
            // joined by a comma. saveThrows throws if the insert fails.
            var collected = LitePal.where("topicId = ?", id.toString()).findFirst(TopicCollectionBean::class.java)
            if  (collected == null){
                //收藏
                collected = TopicCollectionBean()
                collected.topicId = id
                collected.course = NetConstant.getUserinfoBean().course
                collected.cx = NetConstant.getUserinfoBean().cx

                val topic = LitePal.where("id = ?", collected.topicId.toString()).findFirst(TopicBean::class.java)
                if (topic != null){
                    collected.chapterId = topic.cidname + "," + topic.sortid
                }

                collected.updateTime = System.currentTimeMillis()
                collected.saveThrows()
            }else{
                collected.delete()
            }
            // The toast reflects iscollect before the flip, which matches the action just taken.
            if (iscollect == 0){
                HnToastUtils.showToastShort("收藏成功")
            }else{
                HnToastUtils.showToastShort("取消收藏成功")
            }

            iscollect = if (iscollect == 0) 1 else 0
            if (iscollect == 1) {
                findViewById<TextView>(R.id.collection).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_collection1, 0, 0, 0);
            } else {
                findViewById<TextView>(R.id.collection).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_collection2, 0, 0, 0);
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the EventBus registration that initView made.
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        // With at least one answer, back opens the result screen with time, counts, wrong ids, the
        // page list (trimmed when VIP-limited), the bean and resultName, and finishes this screen.
        // Otherwise back behaves as normal.
        if (answerNum>0){
            val intent = Intent(this, AnswerResultActivity::class.java)
            intent.putExtra("time",  System.currentTimeMillis() - startTime)
            intent.putExtra("answerNum", answerNum)
            intent.putIntegerArrayListExtra("errorIdList",errorIdList)
            intent.putIntegerArrayListExtra("IdList",answerFragmentAdapter.topicIds)
            intent.putExtra("bean", topicTypeBean)
            intent.putExtra("resultName", resultName)
            startActivity(intent)
            finish()
        }else{
            super.onBackPressed()
        }
    }
}
