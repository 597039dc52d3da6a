/*
 * Exercises the practice screens: order, chapter, special, random, error-prone and strengthen
 * sets, answering questions, the round result, and collecting. Each runs as a guest and again
 * after login, usually with VIP bought. The top-level helpers extend AppTest. page finds the
 * AnswerFragment on show; answer taps its options and, when logged in, polls the backend until the
 * question's done count rises. wrongThenRight and leave end a round with or without reading the
 * result screen, and opened and followLater wait for starts that depend on a backend reply. The
 * tests query LitePal directly to check which questions a set holds and what was recorded.
 */
package com.exception.jkao

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.exception.jkao.common.bean.AnswerRecordBean
import com.exception.jkao.common.bean.TopicBean
import com.exception.jkao.common.bean.TopicCollectionBean
import com.exception.jkao.net.HttpMain
import com.exception.jkao.ui.MainActivity
import com.exception.jkao.ui.activity.AnswerActivity
import com.exception.jkao.ui.activity.AnswerResultActivity
import com.exception.jkao.ui.activity.VipByActivity
import com.exception.jkao.ui.adpater.AnswerFragmentAdapter
import com.exception.jkao.ui.fragment.AnswerFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.litepal.LitePal
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Loads the question row with this id from the local LitePal database.
 */
fun topic(id: Int): TopicBean = LitePal.where("id = ?", "$id").findFirst(TopicBean::class.java)

fun AnswerActivity.pager(): ViewPager = findViewById(R.id.view_page)

/** The question ids of the set on show. */
fun AnswerActivity.ids(): List<Int> = (pager().adapter as AnswerFragmentAdapter).topicIds

/** The question on show. */
fun AppTest.page(a: AnswerActivity): AnswerFragment {
    // idle() lets the pager create the fragment for its current item before the fragment manager
    // is searched.
    idle()
    // The pager keeps neighbouring fragments alive too, so the fragment is matched by its position
    // rather than by being the only one present.
    return a.supportFragmentManager.fragments.filterIsInstance<AnswerFragment>().first { it.position == a.pager().currentItem }
}

/** How often the backend has recorded an answer to the question (signed in). */
fun doneOnServer(qid: Int) = HttpMain.get_questionById(qid).blockingFirst().data.donenum.toInt()

/**
 * Taps the right options of the question on show (and 确定 for a multiple choice), or one wrong option;
 * signed in, it waits until the backend has recorded the answer.
 */
fun AppTest.answer(a: AnswerActivity, right: Boolean): AnswerFragment {
    val f = page(a)
    val q = topic(f.topicId)
    // The done count is read before tapping so that the later wait can tell when it has risen.
    // Guests skip the backend and use 0.
    val done = if (a.isLogin()) doneOnServer(f.topicId) else 0
    // Each character of q.da is mapped to a letter by its index modulo 4. For example, "AC" gives
    // A and C, and 错 at index 5 gives 5 % 4 = 1, that is B.
    val key = q.da.map { "ABCD"["ABCD对错".indexOf(it) % 4] } // 对/错 are the rows A/B
    val rows = f.requireView().findViewById<RecyclerView>(R.id.rec_view)
    // A wrong answer taps the first letter not in the key. For example, key [A] taps B, and key
    // [B] taps A.
    for (c in if (right) key else listOf("ABCD".first { it !in key })) {
        // Option rows are laid out asynchronously, so each tap waits until the view holder for
        // that row exists.
        waitFor("option $c") { rows.findViewHolderForAdapterPosition("ABCD".indexOf(c)) != null }
        rows.findViewHolderForAdapterPosition("ABCD".indexOf(c))!!.itemView.performClick()
    }
    // When tx is "3", the commit button must be pressed as well before the answer is submitted.
    if (q.tx == "3") f.requireView().findViewById<View>(R.id.commit).performClick()
    // Ends only when the backend's count for this question exceeds the count read before the taps.
    if (a.isLogin()) waitFor("the answer recorded") { doneOnServer(f.topicId) > done }
    return f
}

/** Answers the question on show wrong and the one at page `at` right, then leaves for the result. */
fun AppTest.wrongThenRight(a: AnswerActivity, at: Int = 1): AnswerResultActivity {
    // The sum of the right and wrong counters. Each answer the screen has counted raises it by
    // one.
    fun counted() = text(a, R.id.topic_yes).toInt() + text(a, R.id.topic_error).toInt()
    val before = counted()
    answer(a, false)
    waitFor("the wrong answer counted") { counted() == before + 1 }
    // Moving to page at first keeps the right answer from landing on the question that was just
    // answered wrong.
    a.pager().currentItem = at
    answer(a, true)
    waitFor("both answers counted") { counted() == before + 2 }
    // Leaving the round starts AnswerResultActivity, which follow then returns.
    back(a)
    return follow(a) as AnswerResultActivity
}

/** Leaves a round without looking at its result. */
fun AppTest.leave(a: AnswerActivity) {
    back(a)
    // Takes the result screen's start so that a later follow or nextStartedActivity on this
    // activity does not pick it up.
    shadowOf(a).nextStartedActivity
}

/** The question ids of the set that a tap opened; the set is left at once. */
fun AppTest.opened(from: Activity): List<Int> {
    val a = followLater(from) as AnswerActivity
    return a.ids().also { leave(a) }
}

/** Follows a start that waits for a backend answer first. */
fun AppTest.followLater(from: Activity): Activity {
    // peekNextStartedActivity waits for the start without consuming it, so follow can still take
    // it.
    waitFor("start") { shadowOf(from).peekNextStartedActivity() != null }
    return follow(from)
}

/** Practice sets, answering, the round's result and collecting. */
class PracticeTest : AppTest() {

    private fun home(): MainActivity {
        installed()
        return open(MainActivity::class.java)
    }

    private fun tile(main: MainActivity, id: Int): Activity {
        click(main, id)
        return follow(main)
    }

    private fun start(from: Activity, id: Int): AnswerActivity {
        click(from, id)
        return followLater(from) as AnswerActivity
    }

    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).isShown

    private fun counters(a: AnswerActivity) = listOf(text(a, R.id.topic_yes), text(a, R.id.topic_error))

    @Test
    fun orderPracticeCountsTheRoundAndAVipResumesWhereHeLeftOff() {
        val main = home()
        val order = tile(main, R.id.order_practice)
        // Reads num1, num2, num3 and day_num. The values are 116, 0, 0% and 0 before answering,
        // and 114, 1, 50% and 2 after one wrong and one right answer.
        fun stats() = listOf(R.id.num1, R.id.num2, R.id.num3, R.id.day_num).map { text(order, it) }
        assertEquals(listOf("116", "0", "0%", "0"), stats())
        val a = start(order, R.id.next)
        assertEquals("科一顺序练习", text(a, R.id.title_text))
        // A guest gets the trial set of question ids 1 to 10.
        assertEquals((1..10).toList(), a.ids())
        wrongThenRight(a)
        resume(order)
        assertEquals(listOf("114", "1", "50%", "2"), stats())

        // After login and buying VIP, the screen shows the backend's statistics. These start at
        // zero, so the guest's local answers no longer count.
        login()
        buyVip(1)
        resume(order)
        waitFor("server stats") { stats() == listOf("116", "0", "0%", "0") }
        val b = start(order, R.id.next)
        // With VIP the set holds all 116 questions instead of the trial ten.
        assertEquals(116, b.ids().size)
        waitFor("set index") { counters(b) == listOf("0", "0") }
        // Answering up to page 3 saves that position. The next start resumes there with counters 1
        // and 1, and the topic number reads 4, the position plus one.
        wrongThenRight(b, 3)
        resume(order)
        waitFor("server stats") { stats() == listOf("114", "1", "50%", "2") }
        val c = start(order, R.id.next)
        waitFor("resumed") { c.pager().currentItem == 3 }
        assertEquals(listOf("1", "1"), counters(c))
        assertEquals("4", text(c, R.id.topic_num))
    }

    @Test
    fun chapterPracticeShowsDonePerChapterAndOpensTheChapter() {
        val main = home()
        val ch = tile(main, R.id.order_practice).let { click(it, R.id.chapter_practice); follow(it) }
        // Runs the same steps as a guest and then logged in. The second pass expects 0/28 again
        // because the backend keeps its own done counts.
        for (logged in listOf(false, true)) {
            if (logged) {
                login()
                resume(ch)
            }
            waitFor("chapters") { texts(ch.window.decorView).containsAll(listOf("交通信号", "0/28", "0/52", "0/16")) }
            clickText(ch.window.decorView, "交通信号")
            val a = followLater(ch) as AnswerActivity
            assertEquals("科一交通信号", text(a, R.id.title_text))
            // Every question in the 交通信号 chapter has sortid "40".
            assertTrue(a.ids().all { topic(it).sortid == "40" })
            answer(a, false)
            leave(a)
            resume(ch)
            waitFor("done") { texts(ch.window.decorView).containsAll(listOf("1/28", "0/52")) }
        }
    }

    @Test
    fun specialPracticeByDoneUndoneTypeAndKnowledgePoint() {
        val main = home()
        val sp = tile(main, R.id.home_special_practice)
        fun shows(vararg t: String) = waitFor(t.joinToString()) { texts(sp.window.decorView).containsAll(t.toList()) }
        // Labels and counts are checked together: 52 of one type plus 64 of the other make 116,
        // plus 4 picture questions, and the knowledge point 通行规定 with 17.
        shows("已做题", "0题", "未做题", "116题", "判断题", "52题", "单选题", "64题", "图片题", "4题", "通行规定", "17", "共 31 题", "共 116 题")
        clickText(sp.window.decorView, "单选题")
        var a = followLater(sp) as AnswerActivity
        assertEquals("科一单选题", text(a, R.id.title_text))
        assertTrue(a.ids().all { topic(it).tx == "2" })
        // The question answered wrong is the only member of the done set afterwards.
        val done = answer(a, false).topicId
        leave(a)
        resume(sp)
        shows("1题", "115题")
        clickText(sp.window.decorView, "已做题")
        assertEquals(listOf(done), opened(sp))
        clickText(sp.window.decorView, "图片题")
        // Every question in the picture set has a loc_url.
        assertTrue(opened(sp).all { topic(it).loc_url != null })

        login()
        resume(sp)
        // Once logged in, the done and undone counts come from the backend, so the guest's answer
        // is no longer counted.
        shows("0题", "116题")
        clickText(sp.window.decorView, "未做题")
        a = followLater(sp) as AnswerActivity
        assertEquals("科一未做题", text(a, R.id.title_text))
        val first = answer(a, true).topicId
        leave(a)
        resume(sp)
        shows("1题", "115题")
        clickText(sp.window.decorView, "已做题")
        assertEquals(listOf(first), opened(sp))
        clickText(sp.window.decorView, "通行规定")
        // The knowledge-point set contains exactly the questions whose cidname starts with the
        // point's name and a comma.
        assertTrue(opened(sp).all { topic(it).cidname.startsWith("通行规定,") })
    }

    @Test
    fun randomAndErrorProneSets() {
        val main = home()
        val order = tile(main, R.id.order_practice)
        var a = start(order, R.id.random_practice)
        assertEquals("科一随机练习", text(a, R.id.title_text))
        // Random order is checked only as being different from sorted order.
        assertNotEquals(a.ids().sorted(), a.ids())
        leave(a)
        a = start(order, R.id.fallible_practice)
        assertEquals("科一易错练习", text(a, R.id.title_text))
        assertTrue(a.ids().all { topic(it).star == "4" })
        leave(a)

        login()
        buyVip(1)
        val sp = tile(main, R.id.home_special_practice)
        a = start(sp, R.id.fallible_practice)
        // With VIP, the error-prone set holds 31 questions, every one with star "4".
        assertEquals(31, a.ids().size)
        assertTrue(a.ids().all { topic(it).star == "4" })
        answer(a, false)
        waitFor("wrong counted") { counters(a) == listOf("0", "1") }
        leave(a)
        a = start(sp, R.id.random_practice)
        assertEquals("科一随机题", text(a, R.id.title_text))
        // The VIP random set is ids 1 to 118 without 41 and 42, 116 questions in all, in shuffled
        // order.
        assertEquals((1..118).filter { it != 41 && it != 42 }, a.ids().sorted())
        answer(a, true)
        waitFor("right counted") { counters(a) == listOf("1", "0") }
    }

    @Test
    fun strengthenPracticeOfTheChosenSize() {
        val main = home()
        val st = tile(main, R.id.home_strengthen_practice)
        // As a guest, choosing 100 still yields the 10-question trial, all with star 4 or more.
        // With VIP, choosing 200 yields 37 questions.
        clickText(st.window.decorView, "100题")
        var a = start(st, R.id.next)
        assertEquals("科一强化练习", text(a, R.id.title_text))
        assertEquals(10, a.ids().size)
        assertTrue(a.ids().all { topic(it).star.toInt() >= 4 })
        leave(a)

        login()
        buyVip(1)
        clickText(st.window.decorView, "200题")
        a = start(st, R.id.next)
        assertEquals(37, a.ids().size)
        answer(a, false)
        waitFor("wrong counted") { counters(a) == listOf("0", "1") }
    }

    @Test
    fun answeringShowsRightOrWrongMovesOnAndSwitchesToLearning() {
        val main = home()
        val a = start(tile(main, R.id.order_practice), R.id.next)
        // The free trial: 10 questions, no counters, a link to the purchase screen.
        assertEquals("/10", text(a, R.id.topic_allnum))
        assertFalse(shown(a, R.id.layBottom))
        assertEquals("第1题", text(a, R.id.hint_index))
        click(a, R.id.all_topic)
        // For a guest, the all-questions button leads to VipByActivity.
        assertEquals(VipByActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        val wrong = answer(a, false)
        val q = topic(wrong.topicId)
        val v = wrong.requireView()
        assertTrue(v.findViewById<View>(R.id.lay_answer).isShown)
        // The answer panel shows q.da, the explanation, and the tally from the local record: one
        // attempt, one wrong.
        assertTrue(texts(v).containsAll(listOf(q.da, q.explain, "我做过 1 次，做错 1 次")))
        // After a wrong answer, a second of idle time shows that the pager stays on the same page.
        // After a right answer, 500 ms is enough for it to move to the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, a.pager().currentItem)
        a.pager().currentItem = 1
        val right = answer(a, true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(2, a.pager().currentItem)
        assertEquals("第3题", text(a, R.id.hint_index))
        // Progress equals the page number, 3 on the third page.
        assertEquals(3, a.findViewById<ProgressBar>(R.id.probar_topic).progress)
        val records = LitePal.where("course = ?", "kemu1").find(AnswerRecordBean::class.java)
        // lastAnsewer is 1 after the wrong answer and 0 after the right one, in the order the
        // questions were answered.
        assertEquals(listOf(wrong.topicId to 1, right.topicId to 0), records.map { it.topicId to it.lastAnsewer })

        // btn2 opens the answer panel on the page on show, and btn1 hides it again.
        click(a, R.id.btn2)
        assertTrue(page(a).requireView().findViewById<View>(R.id.lay_answer).isShown)
        click(a, R.id.btn1)
        assertFalse(page(a).requireView().findViewById<View>(R.id.lay_answer).isShown)
        // Back at a page that was let go, the answer given is still on show.
        a.pager().setCurrentItem(0, false)
        // The page is a new fragment instance, yet it still shows the answer given before.
        assertTrue(page(a) !== wrong && page(a).requireView().findViewById<View>(R.id.lay_answer).isShown)
        a.pager().currentItem = 9
        answer(a, true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Page 9 is the last of ten, so a right answer has no next page to move to.
        assertEquals(9, a.pager().currentItem)
        leave(a)

        // Answered again in a new round, the question counts on from its record.
        val again = start(tile(main, R.id.order_practice), R.id.next)
        // Jumps to the question answered wrong earlier, and its tally goes on from one attempt to
        // two.
        again.pager().setCurrentItem(again.ids().indexOf(wrong.topicId), false)
        assertTrue(texts(answer(again, false).requireView()).contains("我做过 2 次，做错 2 次"))
        leave(again)

        // A VIP of 科四 answers a multiple choice; the backend keeps the counts.
        login()
        buyVip(2)
        // The welfare tab switches the course. Order practice in homefragment then opens the 科四
        // set of 64 questions.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_welfare
        idle()
        main.homefragment!!.requireView().findViewById<View>(R.id.order_practice).performClick()
        val b = start(follow(main), R.id.next)
        assertEquals("科四顺序练习", text(b, R.id.title_text))
        assertEquals(64, b.ids().size)
        // The first question of this set has tx "3", so answer also presses commit.
        assertEquals("3", topic(page(b).topicId).tx)
        answer(b, true)
        waitFor("right counted") { counters(b) == listOf("1", "0") }
    }

    @Test
    fun resultOfARoundThenContinueOrRedoTheWrongOnes() {
        val main = home()
        val order = tile(main, R.id.order_practice)
        val a = start(order, R.id.next)
        val wrong = page(a).topicId
        val r = wrongThenRight(a)
        // The result shows the set's title, the rate of 50%, the counts 2 and 1, the 114 questions
        // left, and a login prompt for guests.
        assertTrue(texts(r.window.decorView).containsAll(listOf("科一顺序练习", "50%", "2", "1", "剩余未做 114 题", "去登录")))
        // num1 holds a time made of two two-digit pairs, for example 00:05.
        assertTrue(Regex("\\d\\d:\\d\\d").matches(text(r, R.id.num1)))
        click(r, R.id.error_topic)
        val review = follow(r) as AnswerActivity
        // The review set holds only the question answered wrong, and it opens with its answer
        // panel shown.
        assertEquals(listOf(wrong), review.ids())
        assertTrue(page(review).requireView().findViewById<View>(R.id.lay_answer).isShown)
        leave(review)
        // Continuing finishes the result screen and starts a new order round.
        click(r, R.id.continue_topic)
        assertTrue(r.isFinishing)
        val again = follow(r) as AnswerActivity
        assertEquals("科一顺序练习", text(again, R.id.title_text))
        leave(again)

        login()
        val b = start(order, R.id.next)
        answer(b, true)
        back(b)
        val r2 = follow(b) as AnswerResultActivity
        // Logged in, the total comes from the backend and the login prompt is hidden. With no
        // wrong answer, error_topic only shows a toast and starts nothing.
        waitFor("server total") { text(r2, R.id.num_total) == "1" }
        assertFalse(shown(r2, R.id.lay_login_hint))
        click(r2, R.id.error_topic)
        assertEquals("没有错题！", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(r2).nextStartedActivity)
    }

    @Test
    fun collectAndUncollectAQuestion() {
        val main = home()
        val r = wrongThenRight(start(tile(main, R.id.order_practice), R.id.next))
        click(r, R.id.error_topic)
        val review = follow(r) as AnswerActivity
        val id = review.ids()[0]
        fun kept() = LitePal.where("topicId = ?", "$id").findFirst(TopicCollectionBean::class.java)
        click(review, R.id.collection)
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        // The collection is stored locally, with chapterId set to the question's cidname followed
        // by ",39". Uncollecting deletes the row.
        assertEquals(topic(id).cidname + ",39", kept().chapterId)
        click(review, R.id.collection)
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast())
        assertNull(kept())
        leave(review)

        login()
        buyVip(1)
        val a = start(tile(main, R.id.order_practice), R.id.next)
        settle()
        click(a, R.id.collection)
        // Logged in, iscollect follows the backend for each page. It turns 0 on moving to page 1
        // and back to 1 on page 0.
        waitFor("collected") { a.iscollect == 1 }
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        a.pager().currentItem = 1
        waitFor("next one") { a.iscollect == 0 }
        a.pager().currentItem = 0
        waitFor("kept by the backend") { a.iscollect == 1 }
        click(a, R.id.collection)
        waitFor("uncollected") { a.iscollect == 0 }
    }
}
