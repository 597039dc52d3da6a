/*
 * Keeps course, cx, start and end times, examTime, score, and counts of answered and wrong
 * questions.
 */
package com.exception.jkao.common.bean

import org.litepal.crud.LitePalSupport

/**
 * 考试成绩的记录
 * */
class ExamBean : LitePalSupport() {
    var course: String = "kemu1"
    var cx: String = "xc"
    var startTime: Long = 0L
    var endTime: Long = 0L
    var examTime: Int = 0
    var score: Int = 0
    var answerNum: Int = 0
    var errorNum: Int = 0
}
