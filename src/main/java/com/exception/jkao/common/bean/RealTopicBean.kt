/*
 * Tracks one question's answer, finished and correct flags, topic id and question number.
 */
package com.exception.jkao.common.bean

/**
 * 方便判断是否完成
 * */
class RealTopicBean {
    /**
     * Stays -1 unless the (number, topicId) constructor sets it.
     */
    var topicId: Int = -1
    var isFinish: Boolean = false
    var isCorrect: Boolean = false
    var answer = ""
    var number =0 // 第几题
    constructor()
    constructor(answer: String) : this() {
        this.answer = answer
    }

    constructor(number: Int,topicId: Int): this() {
        this.topicId = topicId
        this.number = number
    }
}
