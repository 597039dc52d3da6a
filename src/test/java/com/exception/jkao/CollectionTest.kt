/*
 * Drives the wrong-question book and the favourites screen end to end: each test imports the bank,
 * answers chapter questions wrong through the practice screens, then opens CollectionActivity and
 * reads or taps its two tabs. Every test runs its body twice on the same MainActivity, first as a
 * guest and then after login(), and expects the same figures in both passes. wrongIn makes the
 * wrong answers (and at most one favourite), book opens the screen, tab finds a tab's fragment,
 * and shown and rows read what that tab displays.
 */
package com.exception.jkao

import android.os.Looper
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.exception.jkao.common.bean.CollectionBean
import com.exception.jkao.common.bean.AnswerRecordBean
import com.exception.jkao.global.NetConstant
import com.exception.jkao.ui.MainActivity
import com.exception.jkao.ui.activity.AnswerActivity
import com.exception.jkao.ui.activity.CollectionActivity
import com.exception.jkao.ui.fragment.CollectionFragement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.litepal.LitePal
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The wrong-question book and favourites, for a guest and then for a signed-in user. */
class CollectionTest : AppTest() {

    private fun home(): MainActivity {
        // installed() runs before the home screen opens, so the question bank is imported and the
        // licence class and city are set before any practice starts.
        installed()
        return open(MainActivity::class.java)
    }

    /** Answers wrong the first questions of a chapter; collects the first of them in the round's review. */
    private fun wrongIn(main: MainActivity, chapter: String, n: Int, collect: Boolean = false) {
        click(main, R.id.order_practice)
        val order = follow(main)
        click(order, R.id.chapter_practice)
        val ch = follow(order)
        // The chapter list fills asynchronously, so the test waits until the chapter's name is
        // among the shown texts before tapping it.
        waitFor("chapters") { texts(ch.window.decorView).contains(chapter) }
        clickText(ch.window.decorView, chapter)
        val a = followLater(ch) as AnswerActivity
        // Pages are set by index, so questions 0 to n−1 of the chapter get the wrong answer; n = 2
        // makes two wrong answers.
        for (i in 0 until n) {
            a.pager().currentItem = i
            answer(a, false)
        }
        // Leaving the answer screen starts a result screen; only when collect is set does the test
        // open its review of wrong answers.
        back(a)
        val result = follow(a)
        if (!collect) return
        click(result, R.id.error_topic)
        val review = follow(result) as AnswerActivity
        // The review opens on the first wrong question, so that question becomes the favourite;
        // waitFor allows the change to arrive later than the tap.
        click(review, R.id.collection)
        waitFor("collected") { review.iscollect == 1 }
        back(review)
    }

    private fun book(main: MainActivity): CollectionActivity {
        click(main, R.id.home_wrong_topic)
        return follow(main) as CollectionActivity
    }

    /**
     * Tabs are told apart by the "type" int in their arguments, 0 for the wrong-question book and
     * 1 for favourites; first throws when no such fragment is attached yet.
     */
    private fun tab(c: CollectionActivity, type: Int): View =
        c.supportFragmentManager.fragments.filterIsInstance<CollectionFragement>().first { it.requireArguments().getInt("type") == type }.requireView()

    private fun rows(t: View) = (t.findViewById<RecyclerView>(R.id.rec_view).adapter as BaseQuickAdapter<*, *>).data
        .map { it as CollectionBean.DataBean.ListBean }

    /** Today's and all counts, then the rows (name, count), or the empty view's words. */
    private fun shown(c: CollectionActivity, type: Int): List<String> {
        // Tapping the tab's title and idling a second lets the pager settle before the reads; an
        // empty book gives ["0", "0", "暂无错题记录"].
        clickText(c.window.decorView, if (type == 0) "错题本" else "收藏夹")
        later()
        val t = tab(c, type)
        return texts(t.findViewById(R.id.lay_num1)).take(1) + texts(t.findViewById(R.id.lay_num2)).take(1) +
            rows(t).flatMap { listOf(it.cidname, "${it.count}") }.ifEmpty { texts(t.findViewById(R.id.rec_view)) }
    }

    /** Lets the pager and the list scroll. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Scrolls the list to the row and taps it. */
    private fun tapRow(t: View, name: String) {
        // The list is scrolled first so the row's view exists when clickText looks for the name.
        t.findViewById<RecyclerView>(R.id.rec_view).scrollToPosition(rows(t).indexOfFirst { it.cidname == name })
        later()
        clickText(t, name)
    }

    @Test
    fun todayAndAllWithACountPerChapter() {
        val main = home()
        for (logged in listOf(false, true)) {
            if (logged) login()
            wrongIn(main, "道路交通安全法律、法规和规章", 2, collect = true)
            wrongIn(main, "交通信号", 1)
            val c = book(main)
            waitFor("wrong ones") {
                // Both counts are 2 + 1 = 3, the sum of the two wrongIn calls, and favourites hold
                // only the one collected question.
                shown(c, 0) == listOf("3", "3", "道路交通安全法律、法规和规章", "2", "交通信号", "1", "驾驶证申领", "2", "信号灯与手势", "1")
            }
            waitFor("favourites") { shown(c, 1) == listOf("1", "1", "道路交通安全法律、法规和规章", "1", "驾驶证申领", "1") }
        }
    }

    @Test
    fun openTodaysAllOrOneChaptersQuestions() {
        val main = home()
        for (logged in listOf(false, true)) {
            if (logged) login()
            wrongIn(main, "道路交通安全法律、法规和规章", 2, collect = true)
            wrongIn(main, "交通信号", 1)
            if (!logged) {
                // A wrong answer of yesterday is in the book but not in today's list.
                val old = LitePal.where("topicId = ?", "1").findFirst(AnswerRecordBean::class.java)
                // One day is 24 × 3600 × 1000 = 86 400 000 ms, so the record of topic 1 now dates
                // from yesterday.
                old.updateTime -= 24 * 3600 * 1000L
                old.saveThrows()
            }
            val c = book(main)
            val wrong = tab(c, 0)
            waitFor("list") { rows(wrong).isNotEmpty() }
            // lay_num2 covers every wrong answer (ids 1, 2, 55) and lay_num1 only today's, so the
            // guest loses topic 1, whose record was aged above.
            wrong.findViewById<View>(R.id.lay_num2).performClick()
            assertEquals(listOf(1, 2, 55), opened(c).sorted())
            wrong.findViewById<View>(R.id.lay_num1).performClick()
            assertEquals(if (logged) listOf(1, 2, 55) else listOf(2, 55), opened(c).sorted())
            // A chapter row opens only that row's wrong questions: 交通信号 gives [55] and 驾驶证申领 gives
            // [1, 2], under the title 错题本.
            tapRow(wrong, "交通信号")
            val a = followLater(c) as AnswerActivity
            assertEquals(listOf(55), a.ids())
            assertEquals("错题本", a.titleBar.centerTextView.text.toString())
            leave(a)
            tapRow(wrong, "驾驶证申领")
            assertEquals(listOf(1, 2), opened(c).sorted())
            // Called for its tap on 收藏夹, which brings the favourites tab into view; the texts it
            // returns are not used.
            shown(c, 1)
            waitFor("favourites") { rows(tab(c, 1)).isNotEmpty() }
            tapRow(tab(c, 1), "驾驶证申领")
            assertEquals(listOf(1), opened(c))
            // In favourites both the row and the all count open only topic 1, the single collected
            // question.
            tab(c, 1).findViewById<View>(R.id.lay_num2).performClick()
            assertEquals(listOf(1), opened(c))
        }
    }

    @Test
    fun aWrongQuestionAnsweredRightLeavesTheBookWhenTheSwitchIsOn() {
        val main = home()
        for (logged in listOf(false, true)) {
            if (logged) login()
            wrongIn(main, "交通信号", 1)
            val c = book(main)
            val switch = tab(c, 0).findViewById<SwitchCompat>(R.id.swith)
            // Two rounds on the same question: with the switch off a right answer keeps the counts
            // at 1 and 1 (checked by the next round's wait), and with it on the question leaves
            // the book.
            for (on in listOf(false, true)) {
                waitFor("one wrong") { shown(c, 0).take(2) == listOf("1", "1") }
                if (switch.isChecked != on) switch.performClick()
                tab(c, 0).findViewById<View>(R.id.lay_num2).performClick()
                val a = followLater(c) as AnswerActivity
                answer(a, true)
                leave(a)
                // The book was covered by the answer screen; pausing and resuming it brings it
                // back into view before the next round's reads.
                resume(c)
            }
            assertTrue(NetConstant.isDelWrong())
            waitFor("left the book") { shown(c, 0) == listOf("0", "0", "暂无错题记录") }
        }
    }

    @Test
    fun anEmptyBookShowsTheEmptyView() {
        val main = home()
        for (logged in listOf(false, true)) {
            if (logged) login()
            val c = book(main)
            // An empty book shows zero counts and the empty view's words instead of rows.
            waitFor("empty book") { shown(c, 0) == listOf("0", "0", "暂无错题记录") }
            tab(c, 0).findViewById<View>(R.id.lay_num1).performClick()
            waitFor("empty favourites") { shown(c, 1) == listOf("0", "0", "暂无收藏记录") }
            // Tapping the all count of empty favourites starts no screen; signed in, the notice
            // 暂无题目 is shown as well.
            tab(c, 1).findViewById<View>(R.id.lay_num2).performClick()
            idle()
            if (logged) waitFor("notice") { ShadowToast.getTextOfLatestToast() == "暂无题目" }
            assertNull(shadowOf(c).nextStartedActivity)
        }
    }
}
