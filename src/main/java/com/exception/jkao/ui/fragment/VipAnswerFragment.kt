package com.exception.jkao.ui.fragment

import com.exception.jkao.net.HttpMain

/**
 * VIP题页: the practice page with the history of the VIP sets.
 */
class VipAnswerFragment : AnswerFragment() {
    /**
     * Always the VIP history, whatever isvip says.
     */
    override fun questionInfo() = HttpMain.get_vipquestionById(topicId)
}
