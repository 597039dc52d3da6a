package com.exception.jkao.common.bean

/**
 * 答题/背题模式切换: 0 answering, 1 showing the answers.
 */
class PatternMsg(var type: Int)
