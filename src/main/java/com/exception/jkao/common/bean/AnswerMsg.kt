package com.exception.jkao.common.bean

/**
 * 自动判分后的信息
 * */
class AnswerMsg(
    var type: Int,
    var topicId: Int,
    var position: Int,
    var hisAnswer: Int,
    var answer: String
) {


}
