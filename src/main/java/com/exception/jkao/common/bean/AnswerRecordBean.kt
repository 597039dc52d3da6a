/*
 * Row stored through LitePal that tallies answers for one topicId under a course, cx and
 * chapterId. It keeps counts, the last answer, an update time, a star value and a list of error
 * answers as strings.
 */
package com.exception.jkao.common.bean

import org.litepal.crud.LitePalSupport

class AnswerRecordBean : LitePalSupport() {

    var ansewerNum: Int = 0
    var correctNum: Int = 0
    var errorNum: Int = 0
    var lastAnsewer: Int = 0

    var updateTime: Long = 0
    var topicId: Int = 1
    // 进行类型的获取
    var course: String = "kemu1"
    var cx: String = "xc"
    /**
     * Starts empty, so a new record has no stored error answers.
     */
    var errorAnsewer: MutableList<String> = mutableListOf()
    var chapterId: String = ""
    var star: Int = 1
}
