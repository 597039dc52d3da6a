/*
 * Runs a timed exam: it draws random question ids from the local LitePal topicbean table, lays
 * them out in an answer-sheet grid, and shows one question at a time with its options.
 * TopicAdapter holds every grid cell and the selected position. OptionAdapter holds the current
 * question's option labels, the user's chosen labels and the correct labels. switchTopic is the
 * single path that grades the question being left, reports it to the server, resets OptionAdapter
 * and calls initTopic to load the next one. The countdown, the commit button and the back dialog
 * all end in toCommit, which grades the open question and shows the tally.
 */
package com.exception.jkao.ui.activity

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.bean.DoResultBean
import com.exception.jkao.common.bean.RealTopicBean
import com.exception.jkao.common.bean.TopicBean
import com.exception.jkao.common.util.DateUtils
import com.exception.jkao.common.util.HnLogUtils
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.dialog.RealCommitDialog
import com.exception.jkao.ui.dialog.RealConfirmDialog
import com.exception.jkao.ui.dialog.RealExitDialog
import com.exception.jkao.ui.dialog.RealImgDailog
import com.exception.jkao.widget.GridEntrust

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_real_exam_answer.*

import org.litepal.LitePal

class RealexamAnswerActivity : BaseActivity() {

    /**
     * Handle for the one-second countdown; it is disposed when time reaches zero or in onDestroy.
     */
    private var disposable: Disposable? = null
    /**
     * Remaining seconds, starting at 60 * 45 = 2700, which is 45 minutes; each tick takes one off.
     */
    private var totalTime: Int = 60 * 45
    private val topicAdapter by lazy {
        TopicAdapter()
    }
    private val optionAdapter by lazy {
        OptionAdapter()
    }

    /**
     * Sets up the grid and option row, loads the questions, starts the countdown and hooks up the
     * buttons; every listener finds the current question through topicAdapter.selIndex.
     */
    override fun initView(savedInstanceState: Bundle?) {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        initTitleBar(
            "",
            R.color.white,
            isDarkColor = true,
            isDrawable = true
        )
        titleBar.visibility = View.GONE
        back.setOnClickListener { onBackPressed() }
        time.text = DateUtils.transformTime(totalTime.toString(), true, true)
        // The exam opens on the first question, so there is nothing before it.
        last.isEnabled = false
        initUser()
        // One label column plus the question columns: 11 = 1 + 10 for kemu1 and 6 = 1 + 5
        // otherwise, matching the label step initData uses.
        val column = if (NetConstant.userinfoBean.course == "kemu1") 11 else 6
        rec_view.layoutManager =
            object : GridLayoutManager(this, column) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        rec_view.adapter = topicAdapter
        // Draws 1 dp lines in color_CCCCCC between the cells.
        rec_view.addItemDecoration(
            GridEntrust(
                ScreenUtils.dp2px(this, 1f),
                ScreenUtils.dp2px(this, 1f),
                resources.getColor(R.color.color_CCCCCC)
            )
        )
        rec_answer.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rec_answer.adapter = optionAdapter
        // initData must come first because it fills the grid and sets selIndex, which initTopic
        // reads to load the first question.
        initData()
        initTopic()
        topicAdapter.setOnItemClickListener { _, _, position ->
            if (topicAdapter.getItem(position).topicId == -1) {
                return@setOnItemClickListener
            }
            switchTopic(position)
        }
        optionAdapter.setOnItemClickListener { adapter, view, position ->
            if (topicAdapter.getItem(topicAdapter.selIndex).isFinish) {
                return@setOnItemClickListener
            }
            // Multiple choice (tx "3") toggles the tapped label and then sorts, so tapping D then
            // A gives "AD". Other types keep a single label and replace any earlier choice.
            if (optionAdapter.tx == "3") {
                val item = optionAdapter.answer.firstOrNull {
                    it == optionAdapter.getItem(position)
                }
                if (item == null) {
                    optionAdapter.answer.add(optionAdapter.getItem(position))
                } else {
                    optionAdapter.answer.remove(item)
                }
                optionAdapter.answer.sort()
            } else {
                if (optionAdapter.answer.size == 0) {
                    optionAdapter.answer.add(optionAdapter.getItem(position))
                } else {
                    optionAdapter.answer.set(0, optionAdapter.getItem(position))
                }
            }
            optionAdapter.notifyDataSetChanged()
            // The chosen labels are joined, e.g. ["A","C"] -> "AC", and stored on the grid cell so
            // the sheet shows them and switchTopic can grade or restore them later.
            var answerText = ""
            optionAdapter.answer.forEach {
                answerText += it
            }
            answer_text.text = answerText
            topicAdapter.getItem(topicAdapter.selIndex).answer = answerText
            // A non-empty payload sends the rebind to the payload overload of convert.
            topicAdapter.notifyItemChanged(topicAdapter.selIndex, "")
        }
        //每秒倒计时，时间到自动交卷
        disposable = Observable.interval(1, TimeUnit.SECONDS)
            .compose(RxScheduler.Obs_io_main())
            .subscribe {
                totalTime--
                time.text = DateUtils.transformTime(totalTime.toString(), true, true)
                // The countdown is disposed right after submitting, so the automatic submit runs
                // only once.
                if (totalTime == 0) {
                    toCommit()
                    disposable?.dispose()
                }
            }
        next.setOnClickListener {
            // Skips over a row label: for kemu1 the cell after 21 is the label at 22, so next goes
            // to 23. Once the last cell is reached, switchTopic disables next, which keeps
            // selIndex + 1 inside the list.
            switchTopic(if (topicAdapter.getItem(topicAdapter.selIndex + 1).topicId == -1) topicAdapter.selIndex + 2 else topicAdapter.selIndex + 1)
        }
        last.setOnClickListener {
            // Same skip backwards; last is disabled on the first question, where a two-cell step
            // would land on a header.
            switchTopic(if (topicAdapter.getItem(topicAdapter.selIndex - 1).topicId == -1) topicAdapter.selIndex - 2 else topicAdapter.selIndex - 1)
        }
        commit.setOnClickListener {
            toCommit()
        }
    }

    /**
     * 切换题目
     * 更新题目标题
     */
    private fun switchTopic(position: Int) {
        var isErr = false
        // Positions 12 for kemu1 and 7 for kemu4 are the first question cells set in initData.
        if (NetConstant.userinfoBean.course == "kemu1" && position == 12 || NetConstant.userinfoBean.course == "kemu4" && position == 7) {
            last.isEnabled = false
        } else {
            last.isEnabled = true
        }
        // On the final cell of the grid there is nothing further to move to.
        if (position == topicAdapter.data.size - 1) {
            next.isEnabled = false
        } else {
            next.isEnabled = true
        }
        //如果上题目已经回答
        if (optionAdapter.answer.size > 0 && !topicAdapter.getItem(topicAdapter.selIndex).isFinish) {
            // Grading happens only for an answered question that is not yet graded. Unanswered
            // ones stay unfinished and count in neither total. It must run before selIndex
            // changes, because it reads the old cell and the old corrects.
            if (!isjudge(optionAdapter.corrects, optionAdapter.answer)) {
                isErr = true
            }
            topicAdapter.getItem(topicAdapter.selIndex).isCorrect = !isErr
            // isFinish locks the question, so it is graded and sent only once.
            topicAdapter.getItem(topicAdapter.selIndex).isFinish = true
            if (isErr) {
                //错误展示提醒弹框
                RealExitDialog(
                    topicAdapter.getItem(topicAdapter.selIndex).topicId,
                    topicAdapter.getItem(topicAdapter.selIndex).number,
                    topicAdapter.getItem(topicAdapter.selIndex).answer
                ).show(supportFragmentManager)
            }
            // Sent for right and wrong answers alike.
            commitAnswer(
                !isErr,
                topicAdapter.getItem(topicAdapter.selIndex).topicId,
                topicAdapter.getItem(topicAdapter.selIndex).answer
            )
        }
        // The setter repaints both the old and the new cell.
        topicAdapter.selIndex = position
        // Views and lists are emptied because initTopic appends to them.
        lay_option.removeAllViews()
        optionAdapter.answer.clear()
        optionAdapter.data.clear()
        optionAdapter.corrects.clear()
        answer_text.text = ""
        // A question answered earlier gets its labels back, e.g. "AC" -> ["A","C"], so those
        // options show as selected again.
        if (!TextUtils.isEmpty(topicAdapter.getItem(position).answer)) {
            answer_text.text = topicAdapter.getItem(position).answer
            topicAdapter.getItem(position).answer.toCharArray().forEach {
                optionAdapter.answer.add(it.toString())
            }
            optionAdapter.notifyDataSetChanged()
        }
        initTopic()
    }

    /**
     * 提交答案
     */
    private fun commitAnswer(isTrue: Boolean, id: Int, option: String) {

        // Local row supplying the extra fields sent with the answer; if it is missing, those
        // fields go as null.
        val topicBean =
            LitePal.where("id = ?", id.toString())
                .findFirst(TopicBean::class.java)
        // A correct answer sends an empty option string and flag 0, and a wrong one sends the
        // chosen labels and flag 1. The last argument passes NetConstant.isDelWrong as 1 or 0.
        HttpMain.do_question(
            id,
            if (isTrue) "" else option,
            if (!isTrue) 1 else 0,
            topicBean?.cids,
            topicBean?.cidname,
            topicBean?.sortid,
            topicBean?.star,
            topicBean?.tx,
            if (NetConstant.isDelWrong) 1 else 0
        )
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : BaseObserver<DoResultBean>(context) {
                // The server's reply is not used.
                override fun toNext(bean: DoResultBean) {
                }
            })
    }

    /**
     * 判断当前答案是否正确
     * *true正确
     */
    private fun isjudge(corrects: MutableList<String>, selected: MutableList<String>): Boolean {
        // Order does not matter: corrects [A, C] with selected [C, A] is true, [A] misses C, and
        // [A, C, D] fails the size check.
        for (correct in corrects) {
            if (!selected.contains(correct)) {
                return false
            }
        }
        return corrects.size == selected.size

    }

    /**
     * 提交试题
     */
    private fun toCommit() {
        var correct = 0
        var error = 0
        // The question on show is graded and reported as if the user had left it.
        switchTopic(topicAdapter.selIndex)
        // Only graded cells count: correct ones by isCorrect, wrong ones by isFinish. For example,
        // 80 answered with 72 right gives 72 and 8, and the 20 never graded add to neither total.
        topicAdapter.data.forEach {
            if (it.isCorrect) {
                correct++
            } else if (it.isFinish) {
                error++
            }
        }
        RealCommitDialog(correct, error).show(supportFragmentManager)
    }

    /**
     * 加载试题数据
     */
    private fun initData() {
        // kemu1 draws up to 40 tx 1 and 60 tx 2 ids; other courses draw up to 20 + 20 + 10 across
        // tx 1, 2 and 3. That makes a full sheet 100 or 50 questions, in random order, with cx
        // matched as a substring of the stored value.
        if (NetConstant.userinfoBean.course == "kemu1") {
            val list = ArrayList<Int>()
            val cursor1 = LitePal.findBySQL(
                "SELECT id FROM topicbean WHERE cx like ?" +
                        " AND course = ?" +
                        " AND tx = '1' ORDER BY RANDOM() LIMIT 40",
                "%" + NetConstant.userinfoBean.cx + "%",
                NetConstant.userinfoBean.course
            )
            // An empty result makes moveToFirst false, and nothing is added.
            if (cursor1 != null && cursor1.moveToFirst()) {
                do {
                    list.add(cursor1.getInt(cursor1.getColumnIndexOrThrow("id")))
                } while (cursor1.moveToNext())
            }
            cursor1.close()
            HnLogUtils.d("测试", list.size.toString())
            val cursor2 = LitePal.findBySQL(
                "SELECT id FROM topicbean WHERE cx like ?" +
                        " AND course = ?" +
                        " AND tx = '2' ORDER BY RANDOM() LIMIT 60",
                "%" + NetConstant.userinfoBean.cx + "%",
                NetConstant.userinfoBean.course
            )
            if (cursor2 != null && cursor2.moveToFirst()) {
                do {
                    list.add(cursor2.getInt(cursor2.getColumnIndexOrThrow("id")))
                } while (cursor2.moveToNext())
            }
            cursor2.close()
            // Questions are numbered 1..N in list order, so all tx 1 questions come first.
            list.forEachIndexed { index, topicId ->
                topicAdapter.addData(RealTopicBean(index + 1, topicId))
            }
            // The labels are inserted after the questions so they push them into grid layout.
            // Position 0 is the corner cell and 1..10 are the column headers. The row labels go at
            // 11, 22, …, 110, which puts one label at the start of each 11-cell row. Each label
            // insert shifts the cells after it, which is why the step equals the column count.
            // Rows left empty by a short sheet get no label.
            topicAdapter.addData(0, RealTopicBean("题目"))

            val topics = arrayListOf<RealTopicBean>()
            for (i in 1..10) {
                topics.add(RealTopicBean("${i}列"))
            }
            topicAdapter.addData(1, topics)
            var index = 11
            for (i in 1..10) {
                if (index < topicAdapter.data.size) topicAdapter.addData(index, RealTopicBean("${i}行"))
                index += 11
            }
            // 12 is the first question, after the corner at 0, the headers at 1..10 and the row
            // label at 11.
            topicAdapter.selIndex = 12
        } else {
            val list = ArrayList<Int>()
            val cursor1 = LitePal.findBySQL(
                "SELECT id FROM topicbean WHERE cx like ?" +
                        " AND course = ?" +
                        " and tx = 1 ORDER BY RANDOM() LIMIT 20",
                "%" + NetConstant.userinfoBean.cx + "%",
                NetConstant.userinfoBean.course
            )
            if (cursor1 != null && cursor1.moveToFirst()) {
                do {
                    list.add(cursor1.getInt(cursor1.getColumnIndexOrThrow("id")))
                } while (cursor1.moveToNext())
            }
            cursor1.close()
            val cursor2 = LitePal.findBySQL(
                "SELECT id FROM topicbean WHERE cx like ?" +
                        " AND course = ?" +
                        " and tx = 2 ORDER BY RANDOM() LIMIT 20",
                "%" + NetConstant.userinfoBean.cx + "%",
                NetConstant.userinfoBean.course
            )
            if (cursor2 != null && cursor2.moveToFirst()) {
                do {
                    list.add(cursor2.getInt(cursor2.getColumnIndexOrThrow("id")))
                } while (cursor2.moveToNext())
            }
            cursor2.close()
            val cursor3 = LitePal.findBySQL(
                "SELECT id FROM topicbean WHERE cx like ?" +
                        " AND course = ?" +
                        " and tx = 3 ORDER BY RANDOM() LIMIT 10",
                "%" + NetConstant.userinfoBean.cx + "%",
                NetConstant.userinfoBean.course
            )
            if (cursor3 != null && cursor3.moveToFirst()) {
                do {
                    list.add(cursor3.getInt(cursor3.getColumnIndexOrThrow("id")))
                } while (cursor3.moveToNext())
            }
            cursor3.close()
            list.forEachIndexed { index, topicId ->
                topicAdapter.addData(RealTopicBean(index + 1, topicId))
            }
            topicAdapter.addData(0, RealTopicBean("题目"))

            val topics = arrayListOf<RealTopicBean>()
            for (i in 1..5) {
                topics.add(RealTopicBean("${i}列"))
            }
            topicAdapter.addData(1, topics)
            // Same layout with 6 columns: headers at 1..5 and row labels at 6, 12, …, 60 (none for
            // empty rows). The first question is at 7.
            var index = 6
            for (i in 1..10) {
                if (index < topicAdapter.data.size) topicAdapter.addData(index, RealTopicBean("${i}行"))
                index += 6
            }
            // 7 is the first question, after the corner, the headers at 1..5 and the row label at
            // 6.
            topicAdapter.selIndex = 7
        }

    }

    /**
     * 加载试题
     */
    private fun initTopic() {
        // Loads the row for the selected cell; if there is none, neither the screen nor
        // optionAdapter is filled.
        val topic =
            LitePal.where("id = ?", topicAdapter.getItem(topicAdapter.selIndex).topicId.toString())
                .findFirst(TopicBean::class.java)
        val item = topicAdapter.getItem(topicAdapter.selIndex)
        if (topic != null) {
            topic_name.text = "${item.number}." + topic.tm
            // tx "1" is true/false with two fixed options; tx "2" and every other value show four
            // options and differ only in the hint.
            if (topic.tx == "1") {
                addOptionView("A", "正确")
                addOptionView("B", "错误")
                hint.text = "判断题，请判断对错！"
            } else if (topic.tx == "2") {
                hint.text = "选择题，请选择你认为正确的答案！"
                addOptionView("A", topic.optiona)
                addOptionView("B", topic.optionb)
                addOptionView("C", topic.optionc)
                addOptionView("D", topic.optiond)
            } else {
                hint.text = "多选题，请选择你认为正确的答案！"
                addOptionView("A", topic.optiona)
                addOptionView("B", topic.optionb)
                addOptionView("C", topic.optionc)
                addOptionView("D", topic.optiond)
            }
            // Saved for the option click handler, which toggles labels only for "3".
            optionAdapter.tx = topic.tx
            // Each character of the key becomes a correct label, e.g. "AC" -> [A, C]. 对 and 错 map
            // to √ and X, the same labels addOptionView gives 正确 and 错误, so isjudge can compare
            // them.
            topic.da.toCharArray().forEach {
                optionAdapter.corrects.add(
                    if (it.toString() == "对") "√" else {
                        if (it.toString() == "错") "X" else it.toString()
                    }
                )
            }
            // The image URL is the base image URL plus the row's loc_url; tapping the image opens
            // it in a dialog.
            Glide.with(this).load(NetConstant.BASE_URL_IMG + topic.loc_url).into(
                img
            )
            img.setOnClickListener {
                RealImgDailog(NetConstant.BASE_URL_IMG + topic.loc_url).show(supportFragmentManager)
            }
        }
    }

    /**
     * Adds a text line such as "A.text" to lay_option and a label to optionAdapter in the same
     * call, so label order follows line order.
     */
    private fun addOptionView(name: String, optionText: String) {
        val linearLayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        linearLayoutParams.setMargins(0, ScreenUtils.dp2px(this, 7f), 0, 0)
        val optionView = TextView(this)
        optionView.setTextColor(resources.getColor(R.color.text_black))
        optionView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        optionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.5f)
        optionView.text = "$name.$optionText"
        optionView.layoutParams = linearLayoutParams
        lay_option.addView(optionView)
        // Examples: ("A","正确") gives √, ("B","错误") gives X, and ("C", anything else) gives C.
        val label = if (optionText == "正确") "√" else name
        optionAdapter.addData(if (optionText == "错误") "X" else label)
    }

    /**
     * Fills the header from NetConstant.userinfoBean. Any course other than kemu1 shows the second
     * course label, and a cx value outside the three cases leaves the car-type text unchanged.
     */
    private fun initUser() {
        val userinfoBean = NetConstant.userinfoBean
        if (userinfoBean != null) {
            name.text = userinfoBean.nickname
            Glide.with(this).load(userinfoBean.headimgurl)
                .error(R.drawable.icon_default)
                .transform(CircleCrop())
                .into(mine_icon)
            course.text = if (userinfoBean.course == "kemu1") "科目：科目一" else "科目：科目四"
            when (userinfoBean.cx) {
                "xc" -> {
                    cx.text = "车型：小车"
                }
                "kc" -> {
                    cx.text = "车型：客车"
                }
                "hc" -> {
                    cx.text = "车型：货车"
                }
            }
        }
    }

    /**
     * Both the system back and the on-screen back button end here; leaving goes through a
     * confirmation dialog whose callback submits the exam.
     */
    override fun onBackPressed() {
        RealConfirmDialog {
            toCommit()
        }.show(supportFragmentManager)
    }

    /**
     * Answer-sheet grid: every cell shows its stored answer string, and the highlighted cell is
     * selIndex.
     */
    private class TopicAdapter() :
        BaseQuickAdapter<RealTopicBean, BaseViewHolder>(R.layout.item_real_topic) {

        /**
         * Stays -1 until initData sets the first question; the setter rebinds only the old and new
         * positions.
         */
        var selIndex = -1
            set(value) {
                val old = field
                field = value
                notifyItemChanged(old)
                notifyItemChanged(value)
            }

        /**
         * Background: label cells are a fixed blue, the selected question a darker blue, others
         * transparent. Text: graded cells are black if right and red if wrong, and the selected
         * ungraded cell is white.
         */
        override fun convert(holder: BaseViewHolder, item: RealTopicBean) {
            holder.setText(R.id.answer, item.answer)
            if (item.topicId == -1) {
                holder.setBackgroundColor(R.id.answer, Color.parseColor("#54ACF3"))
            } else {
                if (selIndex == holder.layoutPosition) {
                    holder.setBackgroundColor(R.id.answer, Color.parseColor("#0F8FF2"))
                } else {
                    holder.setBackgroundColor(R.id.answer, Color.parseColor("#00000000"))
                }
            }
            if (item.isFinish) {
                holder.setTextColor(
                    R.id.answer, context.resources.getColor(
                        if (item.isCorrect)
                            R.color.text_black
                        else
                            R.color.color_red
                    )
                )
            } else {
                if (selIndex == holder.layoutPosition) {
                    holder.setTextColor(
                        R.id.answer, context.resources.getColor(
                            R.color.white
                        )
                    )
                }
            }

        }

        /**
         * Draws the same way as the full convert; it handles the payload notify from the option
         * click.
         */
        override fun convert(holder: BaseViewHolder, item: RealTopicBean, payloads: List<Any>) {
            holder.setText(R.id.answer, item.answer)
            if (item.topicId == -1) {
                holder.setBackgroundColor(R.id.answer, Color.parseColor("#54ACF3"))
            } else {
                if (selIndex == holder.layoutPosition) {
                    holder.setBackgroundColor(R.id.answer, Color.parseColor("#0F8FF2"))
                } else {
                    holder.setBackgroundColor(R.id.answer, Color.parseColor("#00000000"))
                }
            }
            if (item.isFinish) {
                holder.setTextColor(
                    R.id.answer, context.resources.getColor(
                        if (item.isCorrect)
                            R.color.text_black
                        else
                            R.color.color_red
                    )
                )
            } else {
                if (selIndex == holder.layoutPosition) {
                    holder.setTextColor(
                        R.id.answer, context.resources.getColor(
                            R.color.white
                        )
                    )
                }
            }
        }
    }

    /**
     * Option row for the current question, one label per item (A–D or √/X); switchTopic clears all
     * three lists before the next question loads.
     */
    private class OptionAdapter() : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_real_option) {
        /**
         * Correct labels built from the answer key in initTopic.
         */
        var corrects: MutableList<String> = arrayListOf()
        /**
         * Labels the user has chosen, kept sorted for multiple choice.
         */
        val answer: MutableList<String> = arrayListOf()
        var tx = "1"
        /**
         * An option is shown as selected when its label is in answer.
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(com.newsoft.simple_jiakao.R.id.name, item)
            val chosen = answer.firstOrNull {
                it == item
            }
            holder.getView<TextView>(com.newsoft.simple_jiakao.R.id.name).isSelected = chosen != null
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_real_exam_answer
    }

    /**
     * Stops the countdown so it no longer ticks once the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }
}
