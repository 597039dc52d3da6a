/*
 * Shows either wrong-answer records (type 0) or collected topics (any other type), with today's
 * count, total count and one row per chapter. Logged-in users get counts and rows from get_errlist
 * or get_collectlist and question ids from return_qids. Offline, everything is read through
 * LitePal from AnswerRecordBean or TopicCollectionBean, filtered by the user's course and cx.
 * Tapping a chapter row or one of the two count panels gathers topic ids and opens AnswerActivity
 * with the extras "bean" and "errorIdList". The type is read from the arguments in initView, and
 * every later branch depends on it.
 */
package com.exception.jkao.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseFragment
import com.exception.jkao.common.base.BaseListActivity
import com.exception.jkao.common.bean.AnswerRecordBean
import com.exception.jkao.common.bean.CollectQidsBean
import com.exception.jkao.common.bean.CollectionBean
import com.exception.jkao.common.bean.TopicCollectionBean
import com.exception.jkao.common.bean.TopicTypeBean
import com.exception.jkao.common.util.AssentDateReadUtil
import com.exception.jkao.common.util.DateUtils
import com.exception.jkao.common.util.GsonUtil
import com.exception.jkao.common.util.HnPrefUtils
import com.exception.jkao.common.util.Utils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.activity.AnswerActivity
import kotlinx.android.synthetic.main.layout_collectionfragment.*
import org.litepal.LitePal

class CollectionFragement : BaseFragment() {

    /**
     * Mode switch read from the "type" argument: 0 is wrong-answer mode and any other value is
     * collection mode. It stays 0 when no arguments are set, so the default is wrong-answer mode.
     */
    private var type = 0
    /**
     * One adapter instance is shared by initView, initData and onResume. Its rows are the chapter
     * summaries that both the server and offline paths fill in.
     */
    private val collectionTypeAdapter: CollectionTypeAdapter by lazy {
        CollectionTypeAdapter()
    }

    /**
     * Binds each chapter row's name and count. The view ids are taken from
     * com.newsoft.simple_jiakao.R, not from the fragment's own R.
     */
    private class CollectionTypeAdapter : BaseQuickAdapter<CollectionBean.DataBean.ListBean, BaseViewHolder>(R.layout.item_collection_type) {
        override fun convert(holder: BaseViewHolder, item: CollectionBean.DataBean.ListBean) {
            holder.setText(com.newsoft.simple_jiakao.R.id.name, item.cidname)
            holder.setText(com.newsoft.simple_jiakao.R.id.num, item.count.toString())
        }
    }

    /**
     * Parsed from assets/topicType.json on first access and reused afterwards. Only the offline
     * branches of initData read it, to list the chapters to count.
     */
    private val mResList: List<TopicTypeBean> by lazy {
        GsonUtil.paraListJson(AssentDateReadUtil.getJsonFromAssetsFile(Utils.getContext(), "topicType.json", "utf-8"), TopicTypeBean::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val bundle = arguments
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, which again falls back to
            // wrong-answer mode.
            type = bundle.getInt("type")
        }
        rec_view.layoutManager = LinearLayoutManager(context)
        rec_view.adapter = collectionTypeAdapter
        text1.text = if (type == 0) "今日错题" else "今日收藏"
        text2.text = if (type == 0) "全部错题" else "全部收藏"
        text_detail.text = if (type == 0) "错题详情" else "收藏详情"
        // The switch is hidden in collection mode, but it is still initialised and given its
        // listener below.
        swith.visibility = if (type == 0) View.VISIBLE else View.INVISIBLE
        if (type == 0) {
            collectionTypeAdapter.setEmptyView(BaseListActivity.getEmptyView(context, R.drawable.img_empty_error_topic, "暂无错题记录"))
        } else {
            collectionTypeAdapter.setEmptyView(BaseListActivity.getEmptyView(context, R.drawable.img_empty_collection, "暂无收藏记录"))
        }
        // The initial state comes from NetConstant.isDelWrong(). Toggling stores the new value
        // under the preference key "isDelWrong".
        swith.isChecked = NetConstant.isDelWrong()
        swith.setOnCheckedChangeListener { buttonView, isChecked -> HnPrefUtils.setBoolean("isDelWrong", isChecked) }
        /**
         * 跳转答题
         */
        collectionTypeAdapter.setOnItemClickListener { adapter, view, position ->
            val topicBean = TopicTypeBean()
            // Both modes use the same fixed id and differ only in the name passed to
            // AnswerActivity.
            topicBean.id = 52
            topicBean.name = if (type == 0) "错题本" else "收藏夹"
            // Filled in the reply callback when logged in, or synchronously from the database when
            // offline.
            val topicIds = arrayListOf<Int>()
            if (isLogin()) {
                // Asks the server for this chapter's question ids, passing the row's cidname and
                // sortid, with "err" or "collect" chosen by mode.
                HttpMain.return_qids(if (type == 0) "err" else "collect", collectionTypeAdapter.getItem(position).cidname, collectionTypeAdapter.getItem(position).sortid)
                        .compose(RxScheduler.Obs_io_main())
                        .subscribe(object : BaseObserver<CollectQidsBean>(context) {
                            override fun toNext(qidsBean: CollectQidsBean) {
                                val qids = qidsBean.data.qids
                                // Same comma-split parsing as getTopic. A non-numeric piece would
                                // make toInt throw inside the callback.
                                val ids = qids.split(",").filter { it.isNotEmpty() }
                                for (s in ids) {
                                    topicIds.add(s.toInt())
                                }
                                val intent = Intent(context, AnswerActivity::class.java)
                                intent.putExtra("bean", topicBean)
                                intent.putIntegerArrayListExtra("errorIdList", topicIds)
                                startActivity(intent)
                            }
                        })
            } else {
                // Offline the row list can be empty, so the handler returns without starting
                // anything.
                if (collectionTypeAdapter.data.size == 0) {
                    return@setOnItemClickListener
                }
                if (type == 0) {
                    // Builds the chapter key the same way initData does. A sortid below 39 uses
                    // the chapter name; otherwise the sortid is turned into text. For example,
                    // sortid 41 gives "41", which is then matched as "%41%", so any chapterId
                    // containing that text is included.
                    val chapterId = if (collectionTypeAdapter.getItem(position).sortid < 39) collectionTypeAdapter.getItem(position).cidname else collectionTypeAdapter.getItem(position).sortid.toString()
                    // Only records with lastAnsewer = 1 count as wrong answers here. cx is matched
                    // by substring and course must be equal.
                    val cursor = LitePal.findBySQL("SELECT topicId FROM AnswerRecordBean WHERE cx like ? AND course = ? and lastAnsewer = 1 and chapterId like ?",
                            "%" + NetConstant.getUserinfoBean().cx + "%", NetConstant.getUserinfoBean().course, "%" + chapterId + "%")
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            val id = cursor.getInt(cursor.getColumnIndexOrThrow("topicid"))
                            topicIds.add(id)
                        } while (cursor.moveToNext())
                    }
                    cursor.close()
                } else {
                    val chapterId = if (collectionTypeAdapter.getItem(position).sortid < 39) collectionTypeAdapter.getItem(position).cidname else collectionTypeAdapter.getItem(position).sortid.toString()
                    // Collection mode has no lastAnsewer condition, so every stored collection in
                    // the chapter is returned.
                    val cursor = LitePal.findBySQL("SELECT topicId FROM TopicCollectionBean WHERE cx like ? AND course = ? and chapterId like ?",
                            "%" + NetConstant.getUserinfoBean().cx + "%", NetConstant.getUserinfoBean().course, "%" + chapterId + "%")
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            val id = cursor.getInt(cursor.getColumnIndexOrThrow("topicid"))
                            topicIds.add(id)
                        } while (cursor.moveToNext())
                    }
                    cursor.close()
                }
                // Unlike getTopic, this offline path opens AnswerActivity even when no ids were
                // found.
                val intent = Intent(context, AnswerActivity::class.java)
                intent.putExtra("bean", topicBean)
                intent.putIntegerArrayListExtra("errorIdList", topicIds)
                startActivity(intent)
            }
        }
        // The first panel asks for today's topics (isnow 0) and the second for all of them (isnow
        // 1).
        lay_num1.setOnClickListener { getTopic(0) }
        lay_num2.setOnClickListener { getTopic(1) }
        initData()
    }

    /**
     * Collects topic ids for the current mode, for today when isnow is 0 and for all time
     * otherwise, then opens AnswerActivity. Offline, it returns without opening anything when no
     * id matches.
     */
    private fun getTopic(isnow: Int) {
        val intent = Intent(context, AnswerActivity::class.java)
        val topicBean = TopicTypeBean()
        topicBean.id = 52
        topicBean.name = if (type == 0) "错题本" else "收藏夹"
        val topicIds = arrayListOf<Int>()
        if (isLogin()) {
            // Today is requested with "0" as the second argument and all-time with an empty
            // string, and the third argument is always 0.
            HttpMain.return_qids(if (type == 0) "err" else "collect", if (isnow == 0) "0" else "", 0)
                    .compose(RxScheduler.Obs_io_main())
                    .subscribe(object : BaseObserver<CollectQidsBean>(context) {
                        override fun toNext(qidsBean: CollectQidsBean) {
                            val qids = qidsBean.data.qids
                            // The server returns ids as one comma separated string. For example
                            // "12,40,7" becomes [12, 40, 7], each parsed with toInt, and "" none.
                            val ids = qids.split(",").filter { it.isNotEmpty() }
                            for (s in ids) {
                                topicIds.add(s.toInt())
                            }
                            val intent = Intent(context, AnswerActivity::class.java)
                            intent.putExtra("bean", topicBean)
                            intent.putIntegerArrayListExtra("errorIdList", topicIds)
                            startActivity(intent)
                        }
                    })
            // Without this return, the offline queries below would also run and a second activity
            // could be started.
            return
        }
        // Today's bounds come from formatting the current time as a date string, appending
        // 00:00:00 or 23:59:59, and parsing it back. Both ends are compared inclusively against
        // updateTime, so a record stamped exactly at 23:59:59 still counts as today.
        val todaystart = DateUtils.getStringToDate(DateUtils.dateFormat(System.currentTimeMillis(), "yyyy年MM月dd日") + " 00:00:00", "yyyy年MM月dd日 HH:mm:ss")
        val todayend = DateUtils.getStringToDate(DateUtils.dateFormat(System.currentTimeMillis(), "yyyy年MM月dd日") + " 23:59:59", "yyyy年MM月dd日 HH:mm:ss")
        if (type == 0) {
            //错题
            val answerRecords = if (isnow == 0) {
                //今天
                LitePal.where("course = ? and cx like ? and updateTime >=? and updateTime<=? and lastAnsewer=?", NetConstant.getUserinfoBean().course, "%" + NetConstant.getUserinfoBean().cx + "%", todaystart.toString(), todayend.toString(), "1").find(AnswerRecordBean::class.java)
            } else {
                // The all-time wrong list uses the same filters without the time window.
                LitePal.where("course = ? and cx like ? and lastAnsewer = ?", NetConstant.getUserinfoBean().course, "%" + NetConstant.getUserinfoBean().cx + "%", "1").find(AnswerRecordBean::class.java)
            }
            if (answerRecords != null) {
                for (answerRecord in answerRecords) {
                    topicIds.add(answerRecord.topicId)
                }
            }
        } else {
            //收藏
            val records = LitePal.where("course = ? and cx like ? ", NetConstant.getUserinfoBean().course, "%" + NetConstant.getUserinfoBean().cx + "%").find(TopicCollectionBean::class.java)
            // For collections, the today filter is applied in Kotlin on the full result rather
            // than in the query.
            for (record in records) {
                if (isnow == 0) {
                    if (record.updateTime >= todaystart && record.updateTime <= todayend) {
                        topicIds.add(record.topicId)
                    }
                } else {
                    topicIds.add(record.topicId)
                }
            }
        }
        // An empty result opens nothing, so the user stays on this screen.
        if (topicIds.size == 0) {
            return
        }
        // Uses the intent created at the top of the method, since the offline path only reaches
        // here synchronously.
        intent.putExtra("bean", topicBean)
        intent.putIntegerArrayListExtra("errorIdList", topicIds)
        startActivity(intent)
    }

    /**
     * Fills the two counters and the chapter rows for the current mode, from the server when
     * logged in and from LitePal otherwise.
     */
    private fun initData() {
        if (type == 0) {
            if (isLogin()) {
                HttpMain.get_errlist()
                        .compose(RxScheduler.Obs_io_main())
                        .subscribe(object : BaseObserver<CollectionBean>(context) {
                            override fun toNext(bean: CollectionBean) {
                                // The server supplies both counts directly.
                                num1.text = "" + bean.data.day_count
                                num2.text = "" + bean.data.total
                                // Clearing before addData makes the reply replace the rows instead
                                // of appending to them.
                                collectionTypeAdapter.data.clear()
                                collectionTypeAdapter.addData(bean.data.list)
                            }
                        })
            } else {
                //login out
                val todaystart = DateUtils.getStringToDate(DateUtils.dateFormat(System.currentTimeMillis(), "yyyy年MM月dd日") + " 00:00:00", "yyyy年MM月dd日 HH:mm:ss")
                val todayend = DateUtils.getStringToDate(DateUtils.dateFormat(System.currentTimeMillis(), "yyyy年MM月dd日") + " 23:59:59", "yyyy年MM月dd日 HH:mm:ss")
                // The total and today counts come from one query. Today is filtered in memory, so
                // num1 can never exceed num2.
                val records = LitePal.where("course = ? and cx like ? and lastAnsewer = ?", NetConstant.getUserinfoBean().course, "%" + NetConstant.getUserinfoBean().cx + "%", "1").find(AnswerRecordBean::class.java)
                val todayrecords = arrayListOf<AnswerRecordBean>()
                for (record in records) {
                    if (record.updateTime >= todaystart && record.updateTime <= todayend) {
                        todayrecords.add(record)
                    }
                }
                num1.text = todayrecords.size.toString()
                num2.text = records.size.toString()
                // Walks every chapter in the asset list whose course equals the user's course and
                // counts its wrong answers. A row is added only for a chapter with at least one
                // record, so the item count equals the number of non-empty chapters.
                for (topicTypeBean in mResList) {
                    if (topicTypeBean.getCourse().equals(NetConstant.getUserinfoBean().course)) {
                        //科目对
                        val answerRecords = if (topicTypeBean.getId() < 39) {
                            // The matching rule (name for ids below 39, id text otherwise) mirrors
                            // the click handler. The row stores sortid and cidname from this
                            // entry, so a tap rebuilds the same key.
                            LitePal.where("course = ? and cx like ? and lastAnsewer = ? and chapterId like ?", NetConstant.getUserinfoBean().course, "%" + NetConstant.getUserinfoBean().cx + "%", "1", "%" + topicTypeBean.getName() + "%").find(AnswerRecordBean::class.java)
                        } else {
                            LitePal.where("course = ? and cx like ? and lastAnsewer = ? and chapterId like ?", NetConstant.getUserinfoBean().course, "%" + NetConstant.getUserinfoBean().cx + "%", "1", "%" + topicTypeBean.getId() + "%").find(AnswerRecordBean::class.java)
                        }
                        if (answerRecords != null) {
                            if (answerRecords.size > 0) {
                                val listBean = CollectionBean.DataBean.ListBean()
                                listBean.cidname = topicTypeBean.getName()
                                listBean.sortid = topicTypeBean.getId()
                                listBean.count = answerRecords.size
                                collectionTypeAdapter.addData(listBean)
                            } else {
                                // No row is added for an empty chapter. The adapter is only
                                // refreshed so the empty view can show.
                                collectionTypeAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        } else {
            if (isLogin()) {
                HttpMain.get_collectlist()
                        .compose(RxScheduler.Obs_io_main())
                        .subscribe(object : BaseObserver<CollectionBean>(context) {
                            override fun toNext(bean: CollectionBean) {
                                num1.text = "" + bean.data.day_count
                                num2.text = "" + bean.data.total
                                collectionTypeAdapter.data.clear()
                                // Same replacement as in wrong-answer mode, using the collection
                                // list from the server.
                                collectionTypeAdapter.addData(bean.data.list)
                            }
                        })
            } else {
                //收藏本地
                val todaystart = DateUtils.getStringToDate(DateUtils.dateFormat(System.currentTimeMillis(), "yyyy年MM月dd日") + " 00:00:00", "yyyy年MM月dd日 HH:mm:ss")
                val todayend = DateUtils.getStringToDate(DateUtils.dateFormat(System.currentTimeMillis(), "yyyy年MM月dd日") + " 23:59:59", "yyyy年MM月dd日 HH:mm:ss")
                // Collection totals count every stored collection for the course and cx, with no
                // lastAnsewer condition.
                val records = LitePal.where("course = ? and cx like ? ", NetConstant.getUserinfoBean().course, "%" + NetConstant.getUserinfoBean().cx + "%").find(TopicCollectionBean::class.java)
                val todayrecords = arrayListOf<TopicCollectionBean>()
                for (record in records) {
                    if (record.updateTime >= todaystart && record.updateTime <= todayend) {
                        todayrecords.add(record)
                    }
                }
                num1.text = todayrecords.size.toString()
                num2.text = records.size.toString()
                // Same per-chapter walk as in wrong-answer mode, counting TopicCollectionBean rows
                // instead.
                for (topicTypeBean in mResList) {
                    if (topicTypeBean.getCourse().equals(NetConstant.getUserinfoBean().course)) {
                        //科目对
                        val collections = if (topicTypeBean.getId() < 39) LitePal.where("course = ? and cx like ? and chapterId like ?", NetConstant.getUserinfoBean().course, "%" + NetConstant.getUserinfoBean().cx + "%", "%" + topicTypeBean.getName() + "%").find(TopicCollectionBean::class.java) else LitePal.where("course = ? and cx like ? and chapterId like ?", NetConstant.getUserinfoBean().course, "%" + NetConstant.getUserinfoBean().cx + "%", "%" + topicTypeBean.getId() + "%").find(TopicCollectionBean::class.java)
                        // Only chapters with at least one collection become rows. Empty chapters
                        // only trigger a refresh.
                        if (collections != null) {
                            if (collections.size > 0) {
                                val listBean = CollectionBean.DataBean.ListBean()
                                listBean.cidname = topicTypeBean.getName()
                                listBean.sortid = topicTypeBean.getId()
                                listBean.count = collections.size
                                collectionTypeAdapter.addData(listBean)
                            } else {
                                collectionTypeAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The offline branches of initData only append rows and never clear the adapter. Clearing
        // here keeps repeated resumes from stacking duplicate chapter rows; the list is told at
        // once, not only when the reply comes.
        collectionTypeAdapter.data.clear()
        collectionTypeAdapter.notifyDataSetChanged()
        initData()
    }

    /**
     * The layout supplies rec_view, the counters, the labels, the switch and the two panels used
     * above.
     */
    override fun getLayoutId(): Int {
        return R.layout.layout_collectionfragment
    }
}
