/*
 * Shows one exam question loaded from the local database, lets the user pick answers, grades them
 * and records the result. initView reads the topic id and position and restores any finished
 * state. Then showTopic fills AnswerAdapter through initData and loads attempt counts through
 * iniRecord. True/false and single-choice questions finish on the first tap, while multiple choice
 * (type 3) waits for the commit button. finishAnswer grades through judge, updates the local
 * AnswerRecordBean when not logged in, raises the on-screen counters and posts an AnswerMsg on
 * EventBus. The adapter's isFinish, selected, corrects and isCorrect fields are the state shared
 * by click handling, grading and row drawing.
 */
package com.exception.jkao.ui.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseFragment
import com.exception.jkao.common.bean.AnswerBean
import com.exception.jkao.common.bean.AnswerMsg
import com.exception.jkao.common.bean.AnswerRecordBean
import com.exception.jkao.common.bean.QuestionInfoBean
import com.exception.jkao.common.bean.TopicBean
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.common.util.SpannableStringUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.widget.AirRatingBar
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

/**
 * Open, so a subclass can override loadTopic and questionInfo to take the question and its server
 * statistics from elsewhere while keeping the answering flow.
 */
open class ExamAnswerFragment : BaseFragment() {

    /**
     * Lazy, so the state restore in initView and the RecyclerView setup further down both work on
     * the same single adapter instance.
     */
    protected val answerAdapter by lazy { AnswerAdapter() }
    /**
     * Keys the TopicBean lookup, the AnswerRecordBean lookup and the server statistics request; it
     * stays 1 only when the fragment has no arguments.
     */
    var topicId = 1
    /**
     * Not used in this class except to be passed back to listeners inside AnswerMsg.
     */
    var position = 0
    /**
     * Attempt and error totals shown in the history label; iniRecord seeds them and finishAnswer
     * raises them.
     */
    var donenum = 0
    var errnum = 0
    override fun initView(savedInstanceState: Bundle?) {
        // Bundle.getInt returns 0 for a missing key, so arguments without "id" select topic 0.
        arguments?.let {
            topicId = it.getInt("id")
            position = it.getInt("position")
            it.clear()
        }

        // A bundle only holds these keys when the question was already finished (see
        // onSaveInstanceState). Restoring them before showTopic lets initData see isFinish and
        // keep the commit button hidden.
        savedInstanceState?.let {
            answerAdapter.isFinish = it.getBoolean("isFinish")
            var selected = it.getStringArrayList("isCorrect")
            selected?.let {
                answerAdapter.selected = it
            }
            if (answerAdapter.isFinish) {
                requireView().findViewById<ConstraintLayout>(R.id.lay_answer).setVisibility(View.VISIBLE)

            }
            answerAdapter.judge()
        }

        // Placeholder text that initData overwrites with the question when loadTopic finds it.
        requireView().findViewById<TextView>(R.id.topic).setText("　　  ${"test"}")

        // Starts at zero attempts until iniRecord writes the stored or server totals.
        requireView().findViewById<TextView>(R.id.history).setText(
            SpannableStringUtils.getBuilder("我做过 ")
                .append("0").setForegroundColor(resources.getColor(R.color.colorPrimary))
                .append(" 次，做错 ")
                .append("0 ").setForegroundColor(resources.getColor(R.color.color_red))
                .append(" 次").create()
        )
        showTopic()

        requireView().findViewById<RecyclerView>(R.id.rec_view).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rec_view).adapter = answerAdapter
        // The row index maps to a letter because initData adds the rows in A, B, C, D order and
        // only ever drops C and D from the end.
        answerAdapter.setOnItemClickListener { _, _, position ->

            if(answerAdapter.isFinish)return@setOnItemClickListener
            var answerStr = when(position){
                0 ->"A"
                1 ->"B"
                2 ->"C"
                3 ->"D"
                else ->""
            }
            // Multiple choice toggles the tapped letter in and out of selected. The commit button
            // is enabled only while at least one letter is chosen.
            if(answerAdapter.type == 3){
                var temp = answerAdapter.selected.find {
                    it == answerStr
                }
                if(temp !=null){
                    answerAdapter.selected.remove(temp)
                }else{
                    answerAdapter.selected.add(answerStr)
                }
                   answerAdapter.notifyDataSetChanged()
                requireView().findViewById<TextView>(R.id.commit).isEnabled = !(answerAdapter.selected.size == 0)
            }else{
                // True/false and single choice grade on the first tap, so selected holds exactly
                // one letter when judge runs.
                answerAdapter.selected.add(answerStr)
                finishAnswer()
            }


        }
        // Only multiple-choice questions reach grading through this button; it hides itself
        // afterwards so the question cannot be committed twice.
        requireView().findViewById<TextView>(R.id.commit).setOnClickListener {
            if(answerAdapter.isFinish)return@setOnClickListener
            finishAnswer()
            requireView().findViewById<TextView>(R.id.commit).visibility = View.GONE
        }
    }


    /**
     * Sets isFinish and runs judge before anything reads isCorrect, because the saved record, the
     * counters and the posted message all depend on that result.
     */
    private fun finishAnswer() {
        requireView().findViewById<ConstraintLayout>(R.id.lay_answer).visibility = View.VISIBLE
        answerAdapter.isFinish = true
        answerAdapter.judge()
        answerAdapter.notifyDataSetChanged()
        // last stored answer state of an existing local record, 2 when there is none
        var hisAnswer = 2
        // The local record is kept only for users who are not logged in. It is looked up by
        // topicId and created on first answer with course, cx, the chapter as "cidname,sortid" and
        // the topic's star rating.
        if (!isLogin()) {
            var answerRecord = LitePal.where("topicId = ?", topicId.toString()).findFirst(AnswerRecordBean::class.java)

            if (answerRecord == null) {
                answerRecord = AnswerRecordBean()
                answerRecord.course = NetConstant.getUserinfoBean().course
                answerRecord.cx = NetConstant.getUserinfoBean().cx
                answerRecord.topicId = topicId
                var topicBean = LitePal.where("id = ?", topicId.toString()).findFirst(TopicBean::class.java)
                topicBean?.let {
                    answerRecord.chapterId = it.cidname + "," + it.sortid
                    answerRecord.star = it.star.toInt()
                }
                // lastAnsewer uses 0 for a correct answer and 1 for a wrong one; AnswerMsg uses
                // the same coding.
                answerRecord.lastAnsewer = if (answerAdapter.isCorrect) 0 else 1

            } else {
                hisAnswer = answerRecord.lastAnsewer
                // An existing result is replaced only if isDelWrong() is true or the previous
                // answer was correct. For example, with hisAnswer 1, isDelWrong() false and a
                // correct answer now, lastAnsewer stays 1.
                if (NetConstant.isDelWrong() || hisAnswer == 0) {
                    answerRecord.lastAnsewer = if (answerAdapter.isCorrect) 0 else 1
                }
            }
            // Every answer adds to ansewerNum and to exactly one of correctNum or errorNum. On a
            // wrong answer, the chosen letters are also kept as errorAnsewer.
            answerRecord.ansewerNum += 1
            if (answerAdapter.isCorrect) {
                answerRecord.correctNum += 1
            } else {
                answerRecord.errorNum += 1
                answerRecord.errorAnsewer = answerAdapter.selected
            }
            answerRecord.updateTime = System.currentTimeMillis()
            // saveThrows raises an exception instead of returning false when LitePal cannot save
            // the record.
            answerRecord.saveThrows()

        }
        // These counters start from the server values when logged in, or from the local record
        // (see iniRecord), so the label shows those totals plus answers given on this page.
        donenum ++
        if(!answerAdapter.isCorrect){
            // Counted whether or not the user is logged in, so the label moves on right away
            // without waiting for the server.
            errnum ++
        }
        requireView().findViewById<TextView>(R.id.history).setText(
            SpannableStringUtils.getBuilder("我做过 ")
                .append(donenum.toString()).setForegroundColor(resources.getColor(R.color.colorPrimary))
                .append(" 次，做错 ")
                .append(errnum.toString()).setForegroundColor(resources.getColor(R.color.color_red))
                .append(" 次").create()
        )
        // Joins the chosen letters in the order they were added, so ["C","A"] becomes "CA".
        // hisAnswer stays 2 when logged in or when there was no previous local record.
        answerAdapter.selected.let {
            var sel = ""
            for (str in it){
                sel += str
            }
            EventBus.getDefault().post(AnswerMsg(if (answerAdapter.isCorrect) 0 else 1,topicId,position,hisAnswer,sel))
        }


    }

    /**
     * Default source is the local TopicBean table, keyed by topicId.
     */
    protected open fun loadTopic(): TopicBean? = LitePal.where("id = ?", topicId.toString()).findFirst(TopicBean::class.java)
    /**
     * Default request for the logged-in user's done and error counts on this question.
     */
    protected open fun questionInfo() = HttpMain.get_questionById(topicId)
    /**
     * When no topic is found, nothing else is set up: the adapter stays empty and the placeholder
     * text remains.
     */
    private fun showTopic() {
        var bean = loadTopic()
        bean?.let {
            initData(it)
            iniRecord()
        }
    }
    /**
     * Fills the question text, the optional picture, the option rows, the correct letters, the
     * type label, the answer, the explanation and the star rating.
     */
    private fun initData(bean: TopicBean) {
        requireView().findViewById<TextView>(R.id.topic).setText("　　  ${bean.tm}")
        requireView().findViewById<ImageView>(R.id.topic_img).visibility  = View.GONE
        if(!TextUtils.isEmpty(bean.loc_url)){
            requireView().findViewById<ImageView>(R.id.topic_img).visibility  = View.VISIBLE
            // The first character of loc_url is dropped before joining it to BASE_URL_IMG, so
            // "/img/1.png" becomes BASE_URL_IMG + "img/1.png".
            Glide.with(this).load(NetConstant.BASE_URL_IMG+bean.loc_url.substring(1))
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false leaves failure handling to Glide.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Scales the picture down to fit the screen width, then caps the
                            // height at 150dp while keeping the aspect ratio. With a 1080px
                            // screen, a 2160x1000 image and 150dp = 450px, the first step gives
                            // 1080x500 and the second gives 450 high and 2160*450/1000 = 972 wide.
                            if (resource != null) {
                                var width = resource.intrinsicWidth
                                var height = resource.intrinsicHeight
                                if (resource.intrinsicWidth > ScreenUtils.getScreenWidth(context)) {
                                    width = ScreenUtils.getScreenWidth(context)
                                    height = resource.intrinsicHeight * width / resource.intrinsicWidth
                                }
                                if (height > ScreenUtils.dp2px(context, 150f)) {
                                    height = ScreenUtils.dp2px(context, 150f)
                                    width = resource.intrinsicWidth * height / resource.intrinsicHeight
                                }
                                val lp = requireView().findViewById<ImageView>(R.id.topic_img).getLayoutParams()
                                lp.height = height
                                lp.width = width
                                requireView().findViewById<ImageView>(R.id.topic_img).visibility  = View.VISIBLE
                            }
                            // Returning false lets Glide still place the drawable into the
                            // ImageView.
                            return false
                        }

                    }).into(requireView().findViewById<ImageView>(R.id.topic_img))
        }
        // True/false questions normally leave optionc and optiond empty, so they get only the A
        // and B rows.
        answerAdapter.data.clear()
        answerAdapter.addData(AnswerBean(bean.optiona,"A", bean.tx!!))
        answerAdapter.addData(AnswerBean(bean.optionb,"B", bean.tx!!))
        if(!TextUtils.isEmpty(bean.optionc)){
            answerAdapter.addData(AnswerBean(bean.optionc,"C", bean.tx!!))
        }
        if(!TextUtils.isEmpty(bean.optiond)){
            answerAdapter.addData(AnswerBean(bean.optiond,"D", bean.tx!!))
        }
        // Each character of da is one correct letter, so "AC" gives [A, C]. For true/false, 对
        // (right) maps to A and 错 (wrong) maps to B, matching the row letters.
        for(str in bean.da.toCharArray()){
            var s = str.toString()
            if(s == "对") s = "A"
            if(s == "错") s = "B"
            answerAdapter.corrects.add(s)
        }
        // type decides how the adapter draws rows and how clicks are handled: 1 is true/false, 2
        // is single choice, 3 is multiple choice.
        answerAdapter.type = bean.tx?.toInt()!!
        when(bean.tx?.toInt()){
            1->{
                requireView().findViewById<TextView>(R.id.topic_type).setText("判断")
            }
            2->{
                requireView().findViewById<TextView>(R.id.topic_type).setText("单选")
            }
            3->{
                requireView().findViewById<TextView>(R.id.topic_type).setText("多选")
                // The commit button appears only for an unanswered multiple-choice question; the
                // other types grade on tap.
                if(!answerAdapter.isFinish){
                    requireView().findViewById<TextView>(R.id.commit).visibility = View.VISIBLE
                }
            }
        }
        requireView().findViewById<TextView>(R.id.correct_answer).setText(bean.da)
        requireView().findViewById<TextView>(R.id.analysis).setText(bean.explain)
        requireView().findViewById<AirRatingBar>(R.id.topic_star)
            .setSelectedNumber(bean.star.toInt())
    }
    @SuppressLint("CheckResult")
    private fun iniRecord() {
        // When logged in, the counters come from the server response. isAdded guards the label
        // update because the reply can arrive after the fragment is detached; the counters are
        // still set in that case.
        if (isLogin()) {
            questionInfo()
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : BaseObserver<QuestionInfoBean>(context) {
                    override fun toNext(bean: QuestionInfoBean) {
                        donenum = bean.data.donenum.toInt()
                        errnum = bean.data.errnum.toInt()
                        if(isAdded){
                            requireView().findViewById<TextView>(R.id.history).setText(
                                SpannableStringUtils.getBuilder("我做过 ")
                                    .append(bean.data.donenum.toString()).setForegroundColor(resources.getColor(R.color.colorPrimary))
                                    .append(" 次，做错 ")
                                    .append(bean.data.errnum.toString()).setForegroundColor(resources.getColor(R.color.color_red))
                                    .append(" 次").create()
                            )
                        }
                    }

                })
        } else {
            // When there is no local record yet, both totals start at zero.
            var answerRecord = LitePal.where("topicId = ?", topicId.toString()).findFirst(AnswerRecordBean::class.java)
            var num = 0
            var errorNum = 0
            answerRecord?.let {
                num = it.ansewerNum
                errorNum = it.errorNum
            }
            // finishAnswer counts on from the stored totals.
            donenum = num
            errnum = errorNum

            requireView().findViewById<TextView>(R.id.history).setText(
                SpannableStringUtils.getBuilder("我做过 ")
                    .append(num.toString()).setForegroundColor(resources.getColor(R.color.colorPrimary))
                    .append(" 次，做错 ")
                    .append(errorNum.toString()).setForegroundColor(resources.getColor(R.color.color_red))
                    .append(" 次").create()
            )
        }

    }
    override fun onDestroy() {

        super.onDestroy()
    }

    /**
     * Only a finished question is saved, so an unfinished multiple-choice selection starts empty
     * again after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if(answerAdapter.isFinish){
            outState.putBoolean("isFinish",true)
            // selected comes from mutableListOf, which is an ArrayList on the JVM, so the cast
            // holds.
            outState.putStringArrayList("isCorrect",answerAdapter.selected as ArrayList<String>)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.layout_answerfragment
    }
    /**
     * Draws each option row according to the grading state held in its fields; the fragment calls
     * notifyDataSetChanged after changing them.
     */
    class AnswerAdapter() :
        BaseQuickAdapter<AnswerBean, BaseViewHolder>(R.layout.item_answer) {
        /**
         * Set when grading happens; in multiple-choice mode it switches rows from the selection
         * view to the result view.
         */
        var isFinish = false
        var type = 0
        /**
         * Correct option letters, filled by initData from the answer string.
         */
        var corrects = mutableListOf<String>()
        /**
         * Chosen letters in the order the user tapped them; for non-multiple-choice questions only
         * the first element is used.
         */
        var selected = mutableListOf<String>()
        /**
         * Starts true; judge and convert only ever set it to false.
         */
        var isCorrect = true
        /**
         * With nothing selected, every row is drawn neutral. For single choice and true/false, the
         * chosen row is marked right or wrong and the correct row is always marked right. Multiple
         * choice has its own view before and after grading.
         */
        override fun convert(holder: BaseViewHolder, item: AnswerBean) {
            holder.setText(R.id.content,item.content)
            holder.setText(R.id.option,item.option)
            when{
                selected.size == 0->{
                    holder.setImageResource(com.newsoft.simple_jiakao.R.id.img,R.drawable.circle_gray)
                    holder.setTextColor(R.id.content,context.resources.getColor(R.color.text_black))
                    holder.setTextColor(R.id.option,context.resources.getColor(R.color.text_black))
                }
                type != 3->{
                    // Only the first selected and the first correct letter are compared, since
                    // these types have a single answer.
                    var selAn = selected[0]
                    var correct = corrects[0]
                    if(selAn == item.option){
                        if(selAn == correct){
                            holder.setImageResource(com.newsoft.simple_jiakao.R.id.img,R.drawable.icon_answer_yes_m_bk_wihte)
                            holder.setTextColor(R.id.content,context.resources.getColor(R.color.colorPrimary))
                        }else{
                            holder.setImageResource(com.newsoft.simple_jiakao.R.id.img,R.drawable.icon_answer_error_m_bk_wihte)
                            holder.setTextColor(R.id.content,context.resources.getColor(R.color.color_red))
                            // A wrong single answer seen while binding also clears isCorrect,
                            // agreeing with judge.
                            isCorrect = false
                        }
                    }
                    if(item.option == correct){
                        holder.setImageResource(com.newsoft.simple_jiakao.R.id.img,R.drawable.icon_answer_yes_m_bk_wihte)
                        holder.setTextColor(R.id.content,context.resources.getColor(R.color.colorPrimary))
                    }

                }
                type == 3->{
                    holder.setImageResource(com.newsoft.simple_jiakao.R.id.img,R.drawable.circle_gray)
                    holder.setTextColor(R.id.content,context.resources.getColor(R.color.text_black))
                    holder.setBackgroundResource(R.id.option,R.color.translucent_background)
                    holder.setTextColor(R.id.option,context.resources.getColor(R.color.text_black))


                    // After grading, a correct option that was chosen gets the check icon, and a
                    // correct option that was missed gets a filled green circle. A wrong option
                    // that was chosen gets the error icon.
                    if(isFinish){
                        var correctOption = corrects.find {
                                    it == item.option
                        }

                        correctOption?.let {
                            var chosen = selected.find {
                                it == correctOption
                            }
                            if(chosen == null){
                                holder.setImageResource(com.newsoft.simple_jiakao.R.id.img,R.drawable.circle_green)
                                holder.setBackgroundResource(R.id.option,R.drawable.circle_green_solid)
                                holder.setTextColor(R.id.option,context.resources.getColor(R.color.white))
                                holder.setTextColor(R.id.content,context.resources.getColor(R.color.colorPrimary))
                            }else{
                                holder.setImageResource(com.newsoft.simple_jiakao.R.id.img,R.drawable.icon_answer_yes_m_bk_wihte)
                                holder.setTextColor(R.id.content,context.resources.getColor(R.color.colorPrimary))
                            }
                            // Returns early so a correct option is never also painted as a wrong
                            // choice.
                            return
                        }

                        var chosen = selected.find {
                                    it == item.option
                        }
                        chosen?.let {
                            holder.setImageResource(com.newsoft.simple_jiakao.R.id.img,R.drawable.icon_answer_error_m_bk_wihte)
                            holder.setTextColor(R.id.content,context.resources.getColor(R.color.color_red))
                        }
                    }else{
                        // Before grading, the chosen rows get a green circle and a colored letter,
                        // and the other rows keep the neutral look set above.
                        for(it in selected){
                            if(item.option == it){
                                holder.setImageResource(com.newsoft.simple_jiakao.R.id.img,R.drawable.circle_green)
                                holder.setTextColor(R.id.option,context.resources.getColor(R.color.colorPrimary))
                            }
                        }
                    }

                }
            }


        }

        /**
         * Fails if any selected letter is not among the correct ones, or if the counts differ.
         * With corrects [A, C], the selection [A] fails on size and [C, A] passes; order does not
         * matter.
         */
        fun judge(){

            for(str in selected){
                var correctTemp = corrects.find {
                    it == str
                }
                if(correctTemp == null){
                    isCorrect = false
                    break
                }

            }
            if(corrects.size != selected.size){
                isCorrect = false
            }
        }

    }

}
