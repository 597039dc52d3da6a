package com.exception.jkao.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.exception.jkao.R
import com.exception.jkao.common.bean.NewTopicBean
import com.exception.jkao.common.bean.PatternMsg
import com.exception.jkao.common.bean.TopicBean
import com.exception.jkao.net.HttpMain
import com.exception.jkao.ui.activity.AnswerActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

/**
 * 练习题页: the exam page plus the 背题 mode (AnswerActivity.pattern 1 shows the answer instead of
 * asking), the -7 bank (newtopicbean) and the wrong marks of an exam-paper review (51).
 */
open class AnswerFragment : ExamAnswerFragment() {

    private var topicTypeID = 0
    private var isvip = 0
    private var errorList: ArrayList<Int>? = null
    /** The answer is on show because of the mode, not because the user answered. */
    private var revealed = false

    override fun initView(savedInstanceState: Bundle?) {
        // Read before super.initView, which empties the arguments.
        arguments?.let {
            topicTypeID = it.getInt("topicTypeID")
            isvip = it.getInt("isvip")
            errorList = it.getIntegerArrayList("errorList")
        }
        super.initView(savedInstanceState)
        // Only ids in errorList get " 答错" and a red label.
        if (errorList?.contains(topicId) == true) {
            val type = requireView().findViewById<TextView>(R.id.topic_type)
            type.text = "${type.text} 答错"
            type.setBackgroundResource(R.color.color_red)
        }
        // Applies the current mode once at start. Later changes arrive through onPattern.
        showPattern(AnswerActivity.pattern)
        // Paired with the unregister in onDestroyView, so there is one registration per view.
        EventBus.getDefault().register(this)
    }

    override fun loadTopic(): TopicBean? {
        // Only the -7 bank reads NewTopicBean rows. A missing row gives null.
        if (topicTypeID != -7) return super.loadTopic()
        val bean = LitePal.where("id = ?", topicId.toString()).findFirst(NewTopicBean::class.java) ?: return null
        return TopicBean().also { AnswerActivity.setTopicParameters(bean, it) }
    }

    // Wrong answers of a VIP round were counted by the VIP history.
    override fun questionInfo() =
        if (isvip == 1) HttpMain.get_vipquestionById(topicId) else super.questionInfo()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPattern(msg: PatternMsg) {
        showPattern(msg.type)
    }

    private fun showPattern(pattern: Int) {
        // A 51 review always shows the answer, whatever the mode.
        val show = pattern == 1 || topicTypeID == 51
        // An answered question keeps its own marks.
        if (show == revealed || answerAdapter.isFinish && !revealed) return
        revealed = show
        answerAdapter.isFinish = show
        // The correct options replace any choice, so the adapter marks exactly them.
        answerAdapter.selected.clear()
        if (show) answerAdapter.selected.addAll(answerAdapter.corrects)
        answerAdapter.notifyDataSetChanged()
        requireView().findViewById<View>(R.id.lay_answer).visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.commit).apply {
            // Only type 3 questions that are still being asked show commit. It always starts
            // disabled.
            visibility = if (!show && answerAdapter.type == 3) View.VISIBLE else View.GONE
            isEnabled = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // A shown answer is not saved as an answered question.
        if (!revealed) super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
