package com.exception.jkao.common.bean

import org.litepal.crud.LitePalSupport

/**
 * LitePal row saving a topicId with its course, cx, chapterId and update time.
 */
class TopicCollectionBean: LitePalSupport() {
    var updateTime: Long = 0
    var topicId: Int = 1
    // 进行类型的获取
    var course: String = "kemu1"
    var cx: String = "xc"
    var chapterId: String = ""
}
