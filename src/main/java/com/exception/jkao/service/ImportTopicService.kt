/*
 * Copies the two question banks bundled as JSON assets into LitePal tables on the IntentService
 * worker thread, once per install. Each bank has its own preference flag. When the flag is unset,
 * the table is emptied, the asset is parsed into beans and written with one saveAll, and the flag
 * is set only when that save succeeds, so a failed import starts over on the next run.
 */
package com.exception.jkao.service

import android.app.IntentService
import android.content.Intent
import com.exception.jkao.common.bean.NewTopicBean
import com.exception.jkao.common.bean.TopicBean
import com.exception.jkao.common.util.AssentDateReadUtil
import com.exception.jkao.common.util.GsonUtil
import com.exception.jkao.common.util.HnLogUtils
import com.exception.jkao.common.util.HnPrefUtils
import com.exception.jkao.common.util.Utils
import org.litepal.LitePal

class ImportTopicService : IntentService("ImportTopicService") {
    override fun onHandleIntent(intent: Intent?) {
        if (!HnPrefUtils.getBoolean("jiakaoDb", false)) {
            // Emptying the table first stops rows from an earlier unfinished import from being
            // stored twice.
            LitePal.deleteAll(TopicBean::class.java)
            val topicJson = AssentDateReadUtil.getJsonFromAssetsFile(
                Utils.getContext(),
                "topic.json",
                "utf-8"
            )
            val topics: MutableList<TopicBean> = GsonUtil.paraListJson(
                topicJson, TopicBean::class.java
            )
            if (LitePal.saveAll(topics)) {
                HnPrefUtils.setBoolean("jiakaoDb", true)
                HnLogUtils.d("测试", "题库保存")
            }
        }
        // This flag is checked independently of the first one, so each bank is imported or retried
        // on its own.
        if (!HnPrefUtils.getBoolean("newjiakaoDb", false)) {
            LitePal.deleteAll(NewTopicBean::class.java)
            addNewDb()
        }
    }

    private fun addNewDb() {
        val newTopicJson = AssentDateReadUtil.getJsonFromAssetsFile(
            Utils.getContext(),
            "newtopic.json",
            "utf-8"
        )
        val newTopics: MutableList<NewTopicBean> = GsonUtil.paraListJson(
            newTopicJson, NewTopicBean::class.java
        )
        if (LitePal.saveAll(newTopics)) {
            HnPrefUtils.setBoolean("newjiakaoDb", true)
            HnLogUtils.d("测试", "题库保存")
        }

    }
}
