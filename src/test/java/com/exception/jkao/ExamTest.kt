/*
 * Tests the mock exam end to end: the entry screen, answering, handing in, the result with its
 * review, the score history and the leaderboard. ClockTest swaps RxJava's computation scheduler
 * for a TestScheduler before each test and resets every RxJava plugin after it, so countdowns move
 * only when tick advances the clock and then idles the main looper. ExamTest reaches ExamActivity
 * through a home tile and answers each shown question by looking up its correct answer in the
 * local LitePal bank and tapping the option texts. Guest results are checked in LitePal and
 * signed-in ones through HttpMain against the loopback backend, which starts once and is shared by
 * every test.
 */
package com.exception.jkao

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.exception.jkao.common.bean.ExamBean
import com.exception.jkao.common.bean.TopicBean
import com.exception.jkao.common.bean.TopicCollectionBean
import com.exception.jkao.net.HttpMain
import com.exception.jkao.ui.MainActivity
import com.exception.jkao.ui.activity.AnswerActivity
import com.exception.jkao.ui.activity.ExamActivity
import com.exception.jkao.ui.activity.ExamAnswerActivity
import com.exception.jkao.ui.activity.ExamResultActivity
import com.exception.jkao.ui.activity.RankActivity
import com.exception.jkao.ui.activity.VipByActivity
import com.exception.jkao.ui.adpater.AnswerFragmentAdapter
import com.exception.jkao.ui.adpater.ExamAnswerFragmentAdapter
import com.exception.jkao.ui.dialog.ExamBackDialog
import com.exception.jkao.ui.dialog.ExamCommitDialog
import com.exception.jkao.ui.dialog.LoginHintDialog
import com.exception.jkao.ui.fragment.ExamAnswerFragment
import com.exception.jkao.ui.fragment.RankFragment
import com.exception.jkao.ui.fragment.ScoreFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.litepal.LitePal
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.concurrent.TimeUnit

/** Tests whose countdowns (Observable.interval on RxJava's computation scheduler) run on a clock they move. */
abstract class ClockTest : AppTest() {
    /**
     * One clock per test instance; the handler hands it out for every request of the computation
     * scheduler.
     */
    private val clock = TestScheduler()

    @Before
    fun virtualClock() = RxJavaPlugins.setComputationSchedulerHandler { clock }

    /**
     * reset also clears the error handler that the leaderboard test installs.
     */
    @After
    fun realClock() = RxJavaPlugins.reset()

    fun tick(seconds: Long) {
        // Every interval emission due within the span fires, and idle then runs what they posted
        // to the main thread; tick(83) takes a 45:00 countdown to 43:37.
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
        idle()
    }

    /** Runs the main looper on for a while (lists are drawn again before the next tap). */
    fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun shown(a: FragmentActivity): DialogFragment? {
        // Idling first lets a dialog shown by a posted action attach before the last
        // DialogFragment (or null) is returned.
        idle()
        return dialog(a)
    }

    fun read(root: View, vararg ids: Int) = ids.map { root.findViewById<TextView>(it).text.toString() }

    fun tap(d: DialogFragment, id: Int) = d.requireView().findViewById<View>(id).performClick()

    /**
     * Only peeks at the class of the started screen and opens nothing, unlike follow.
     */
    fun started(from: Activity) = shadowOf(from).nextStartedActivity.component!!.className

    /** Taps a tile of the 科目一 or the 科目四 home tab. */
    fun home(main: MainActivity, kemu4: Boolean, tile: Int): MainActivity {
        // 科目四's tiles live in homefragment under navigation_welfare and 科目一's in kemu1fragment
        // under navigation_home; selecting the tab first makes that fragment exist for the !!.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = if (kemu4) R.id.navigation_welfare else R.id.navigation_home
        idle()
        (if (kemu4) main.homefragment!! else main.kemu1fragment!!).requireView().findViewById<View>(tile).performClick()
        return main
    }
}

/** Mock exam, its result and review, score history and leaderboard. */
class ExamTest : ClockTest() {

    private fun entry(main: MainActivity, kemu4: Boolean) = follow(home(main, kemu4, R.id.simulate_practice)) as ExamActivity

    private fun start(entry: ExamActivity): ExamAnswerActivity {
        click(entry, R.id.commit)
        return follow(entry) as ExamAnswerActivity
    }

    /**
     * The question ids held by the pager's adapter, in paper order.
     */
    private fun paper(exam: ExamAnswerActivity) = (exam.findViewById<ViewPager>(R.id.view_page).adapter as ExamAnswerFragmentAdapter).topicIds

    private fun topic(id: Int) = LitePal.where("id = ?", id.toString()).findFirst(TopicBean::class.java)

    /** Answers the question shown, rightly or not, by tapping its options; the page then moves on. */
    private fun answer(exam: ExamAnswerActivity, right: Boolean) {
        idle()
        val at = exam.findViewById<ViewPager>(R.id.view_page).currentItem
        // The page fragment is chosen by its position matching the pager's current item, since
        // several pages can be attached at once.
        val page = exam.supportFragmentManager.fragments.filterIsInstance<ExamAnswerFragment>().first { it.position == at }
        val t = topic(page.topicId)
        // True/false questions store 对 or 错, which stand for options A and B.
        val da = t.da.replace("对", "A").replace("错", "B")
        // For a wrong answer to a multiple-choice question (tx 3) the first letter of a longer
        // answer is picked, so "ABD" becomes "A"; otherwise the first letter not in the answer is
        // picked, so answer "C" gives "A".
        val pick = if (right) da else if (t.tx == "3" && da.length > 1) da.take(1) else "ABCD".first { it !in da }.toString()
        val options = mapOf('A' to t.optiona, 'B' to t.optionb, 'C' to t.optionc, 'D' to t.optiond)
        (pick.map { options[it]!! } + if (t.tx == "3") listOf("确定") else emptyList()).forEach {
            clickText(page.requireView(), it)
            later(100)
        }
        // The extra 400 ms lets the pager move on to the next question.
        later(400)
    }

    private fun handIn(exam: ExamAnswerActivity): ExamResultActivity {
        // The title's right text asks for the commit dialog, whose commit button starts the result
        // screen.
        exam.titleBar.rightTextView.performClick()
        tap(shown(exam) as ExamCommitDialog, R.id.commit)
        return follow(exam) as ExamResultActivity
    }

    /** The texts a view draws itself (the badge in its overlay included). */
    private fun drawn(view: View): List<String> {
        val out = mutableListOf<String>()
        // The bitmap takes the view's laid-out size, so the view must already have a width and
        // height above zero; only the strings given to drawText are recorded.
        view.draw(object : Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                out += text
            }
        })
        return out
    }

    @Test
    fun guestMockExamFromTheHomeTileEndsAtTimeOut() {
        installed()
        val main = open(MainActivity::class.java)
        val entry = entry(main, kemu4 = false)
        assertTrue(texts(entry.window.decorView).containsAll(listOf("科目一模拟考试", "100题,45分钟", "90分及格（满分100分）", "小车C1/C2/C3")))
        click(entry, R.id.commit)
        // A guest is shown LoginHintDialog, and closing it still starts the exam.
        tap(shown(entry) as LoginHintDialog, R.id.close)
        val exam = follow(entry) as ExamAnswerActivity
        // A paper of the bank: 40 true/false, then 60 single choice, all 科目一 for a small car.
        val paper = paper(exam).map { topic(it) }
        assertEquals(List(40) { "1" } + List(60) { "2" }, paper.map { it.tx })
        assertTrue(paper.all { it.course == "kemu1" && "xc" in it.cx })
        // All 100 ids differ, so the paper repeats no question.
        assertEquals(100, paper.map { it.id }.distinct().size)
        assertEquals("/100", text(exam, R.id.topic_allnum))
        assertTrue(exam.titleBar.centerTextView.text.endsWith("倒计时45:00"))
        // 83 s is 1:23, and 45:00 − 1:23 = 43:37.
        tick(83)
        assertTrue(exam.titleBar.centerTextView.text.endsWith("倒计时43:37"))

        answer(exam, true)
        assertEquals("2", text(exam, R.id.topic_num))
        answer(exam, false)
        assertEquals("1", text(exam, R.id.topic_error))
        // An answer given stays: the first question takes no second answer.
        exam.findViewById<ViewPager>(R.id.view_page).currentItem = 0
        answer(exam, false)
        assertEquals("1", text(exam, R.id.topic_error))
        // The collection button acts on the question shown, the first one, after the pager was
        // moved back.
        click(exam, R.id.collection)
        assertEquals(listOf(paper[0].id), LitePal.where().find(TopicCollectionBean::class.java).map { it.topicId })

        exam.onBackPressed()
        val back = shown(exam) as ExamBackDialog
        // Two of the 100 questions were answered, which leaves 98.
        assertTrue(texts(back.requireView()).containsAll(listOf("2/100", "还有98道题未做")))
        tap(back, R.id.close)
        // The real-time wait keeps the exam past the one second under which a handed-in exam is
        // not kept.
        Thread.sleep(1000)
        // The remaining 2700 − 83 = 2617 virtual seconds end the countdown, and the app brings up
        // the commit dialog by itself.
        tick(45 * 60 - 83)
        val commit = shown(exam) as ExamCommitDialog
        // On the first test's paper each right answer is worth one point: one right answer gives
        // the 1 in num3, beside 98 unanswered.
        assertEquals(listOf("1", "98", "1"), read(commit.requireView(), R.id.num1, R.id.num2, R.id.num3))
        tap(commit, R.id.commit)
        val result = follow(exam) as ExamResultActivity
        assertEquals(listOf("1分", "45分00秒", "马路杀手"), read(result.window.decorView, R.id.myscore, R.id.exam_time, R.id.evaluate))
        val saved = LitePal.where().find(ExamBean::class.java).single()
        // examTime is 2700 s, the full 45 × 60, as the exam ran until the time was up.
        assertEquals(listOf(1, 2, 1, 2700), listOf(saved.score, saved.answerNum, saved.errorNum, saved.examTime))

        // The free exam of the course is used up: the next one needs VIP.
        click(entry, R.id.commit)
        // The same entry screen now starts VipByActivity instead of an exam.
        assertEquals(VipByActivity::class.java.name, started(entry))
        // 科目四's free exam, handed in within a second, is not kept.
        assertEquals("0分", text(handIn(start(entry(main, kemu4 = true))), R.id.myscore))
        assertEquals(1, LitePal.where().count(ExamBean::class.java))
    }

    @Test
    fun loggedInSmartPaperIsScoredByItsSizeAndHandedInPastTheWrongLimit() {
        installed()
        login()
        val main = open(MainActivity::class.java)
        val entry = entry(main, kemu4 = true)
        assertTrue(texts(entry.window.decorView).containsAll(listOf("科目四模拟考试", "50题,45分钟")))
        // With the box ticked the paper comes over the network, which held keeps waiting until
        // triggerActions.
        click(entry, R.id.checkbox)
        lateinit var exam: ExamAnswerActivity
        // A tap on 收藏 before the paper arrives does nothing.
        held { exam = start(entry); click(exam, R.id.collection) }.triggerActions()
        waitFor("paper") { text(exam, R.id.topic_allnum) == "/50" }
        val paper = paper(exam).map { topic(it) }
        // The paper is 20 true/false, 20 single choice and 10 multiple choice questions.
        assertEquals(List(20) { "1" } + List(20) { "2" } + List(10) { "3" }, paper.map { it.tx })
        assertTrue(paper.all { it.course == "kemu4" })

        // 5 wrong of 50 is still within the limit; 45 right of 50 scores 90, the pass mark.
        repeat(5) { answer(exam, false) }
        assertEquals(null, shown(exam))
        repeat(45) { answer(exam, true) }
        Thread.sleep(1000)
        exam.titleBar.rightTextView.performClick()
        val commit = shown(exam) as ExamCommitDialog
        // A 50-question paper gives 2 points per question, so 45 right scores 90.
        assertEquals(listOf("考试合格", "5", "0", "90"), read(commit.requireView(), R.id.title_text, R.id.num1, R.id.num2, R.id.num3))
        tap(commit, R.id.commit)
        val result = follow(exam) as ExamResultActivity
        assertEquals(listOf("90分", "驾考新秀"), read(result.window.decorView, R.id.myscore, R.id.evaluate))
        // The to_error button draws the number of wrong answers as a badge in its overlay.
        assertEquals(listOf("5"), drawn(result.findViewById(R.id.to_error)))
        // The backend's exam log is polled until it holds exactly this one exam at 90.
        waitFor("exam kept") { HttpMain.get_examinationlog().blockingFirst().data.logdata.map { it.score } == listOf(90) }

        // 科目一 is still free; its 11th wrong answer hands the paper in.
        val exam1 = start(entry(main, kemu4 = false))
        repeat(10) { answer(exam1, false) }
        // Ten wrong answers still leave the paper open; the eleventh brings up the commit dialog,
        // with a score of 0.
        assertEquals(null, shown(exam1))
        answer(exam1, false)
        assertEquals(listOf("您已答错11题", "0"), read((shown(exam1) as ExamCommitDialog).requireView(), R.id.info, R.id.num3))
    }

    @Test
    fun reviewThePaperAndTakeItAgainAsVip() {
        installed()
        login()
        // VIP is bought first, so this signed-in user's exam runs as a VIP.
        buyVip(1)
        val exam = start(entry(open(MainActivity::class.java), kemu4 = false))
        val paper = paper(exam).toList()
        // Answers right, wrong, right on the first three questions, so 2 of 100 scores 2.
        for (right in listOf(true, false, true)) answer(exam, right)
        val result = handIn(exam)
        assertEquals("2分", text(result, R.id.myscore))

        // Opens one review from the result screen and returns its question ids, after checking the
        // count and that the first question's text is shown.
        fun review(button: Int): List<Int> {
            click(result, button)
            val review = follow(result) as AnswerActivity
            val ids = (review.findViewById<ViewPager>(R.id.view_page).adapter as AnswerFragmentAdapter).topicIds
            assertEquals("/" + ids.size, text(review, R.id.topic_allnum))
            assertTrue(texts(review.window.decorView).any { topic(ids[0]).tm in it })
            return ids
        }
        // The whole paper, then only the second question (the wrong one), then every question from
        // index 3 on, none of which was answered.
        assertEquals(paper, review(R.id.to_topic))
        assertEquals(listOf(paper[1]), review(R.id.to_error))
        assertEquals(paper.drop(3), review(R.id.to_not_done))

        click(result, R.id.to_again)
        val again = follow(result) as ExamAnswerActivity
        // Taking it again reuses the same paper, in the same order.
        assertEquals(paper, paper(again))
        assertEquals("/100", text(again, R.id.topic_allnum))
    }

    /** The 成绩 tab, reached by 成绩单 on the exam screen. */
    private fun scores(entry: ExamActivity): View {
        // 成绩单 on the exam screen opens RankActivity, and its single ScoreFragment is the score
        // tab.
        click(entry, R.id.right_text)
        val rank = follow(entry) as RankActivity
        return rank.supportFragmentManager.fragments.filterIsInstance<ScoreFragment>().single().requireView()
    }

    private fun counters(score: View) = read(score, R.id.name, R.id.num1, R.id.num2, R.id.num3)

    /** The chart's last texts: the seven day labels, then the bars' values (oldest first). */
    private fun week(score: View) = drawn(score.findViewById(R.id.lineChart1)).takeLast(14)

    /**
     * Six MM/dd labels from six days ago up to yesterday, then 今天, the order the chart draws them.
     */
    private val days = (6 downTo 1).map { SimpleDateFormat("MM/dd").format(Date(System.currentTimeMillis() - it * 86_400_000L)) } + "今天"

    @Test
    fun scoreHistoryOfAGuestAndOfASignedInUser() {
        installed()
        val main = open(MainActivity::class.java)
        val entry4 = entry(main, kemu4 = true)
        click(entry4, R.id.commit)
        tap(shown(entry4)!!, R.id.close)
        val exam4 = follow(entry4) as ExamAnswerActivity
        // 45 right answers of 50 give 90, and tick(83) makes the time shown 1分23秒.
        repeat(45) { answer(exam4, true) }
        tick(83)
        Thread.sleep(1000)
        handIn(exam4)
        val guest = scores(entry4)
        assertEquals(listOf("科目四考试成绩", "1次", "1次", "45题"), counters(guest))
        assertEquals(listOf("90分", "驾考新秀", "1分23秒"), texts(guest.findViewById(R.id.rec_view)).take(3))
        // Only today's bar carries the 90; the six earlier days show 0.
        assertEquals(days + List(6) { "0" } + "90", week(guest))

        // Signed in, the history is the stand-in's: the best of two exams today.
        login()
        // VIP allows a second 科目一 exam after the free one.
        buyVip(1)
        val entry1 = entry(main, kemu4 = false)
        // Exams with 1 and then 3 right answers, each ending with one wrong: scores 1 and 3, and
        // (1 + 1) + (3 + 1) = 6 answered questions.
        for (rights in listOf(1, 3)) {
            val exam = start(entry1)
            repeat(rights) { answer(exam, true) }
            answer(exam, false)
            Thread.sleep(1000)
            handIn(exam)
        }
        val mine = scores(entry1)
        // The history comes from the backend, so the test waits until it counts both exams.
        waitFor("history") { counters(mine)[1] == "2次" }
        assertEquals(listOf("科目一考试成绩", "2次", "0次", "6题"), counters(mine))
        assertEquals(listOf("3分", "1分"), texts(mine.findViewById(R.id.rec_view)).filter { it.matches(Regex("\\d+分")) })
        // Today's bar shows 3, the better of the two scores.
        assertEquals(days + List(6) { "0" } + "3", week(mine))
    }

    @Test
    @Config(qualifiers = "h1200dp")
    fun leaderboardRanksTheExamsSentToTheStandIn() {
        installed(cx = "kc")
        // Three other candidates' exams, sent as their result screens send them.
        val others = listOf(90, 60, 30).map {
            val user = login()
            val end = System.currentTimeMillis()
            HttpMain.do_examination(end - 600_000, end, it, it, 100 - it, 100).blockingFirst()
            user.nickname
        }
        // One right answer and one wrong give this user a score of 1.
        val me = login().nickname
        val main = open(MainActivity::class.java)
        val exam = start(entry(main, kemu4 = false))
        answer(exam, true)
        answer(exam, false)
        Thread.sleep(1000)
        handIn(exam)

        val rank = follow(home(main, false, R.id.home_rank)) as RankActivity
        clickText(rank.window.decorView, "排行")
        val board = rank.supportFragmentManager.fragments.filterIsInstance<RankFragment>().single().requireView()
        val list = board.findViewById<RecyclerView>(R.id.rec_view)
        waitFor("ranking") { (list.adapter?.itemCount ?: 0) > 0 }
        idle()
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        val names = rows.map { read(it, R.id.name)[0] }
        // The backend is shared by every test, so the board can hold other rows; the filter keeps
        // these four, ranked 90, 60, 30, then 1.
        assertEquals(others + me, names.filter { it in others + me })
        assertEquals(rows.indices.map { "${it + 1}" }, rows.map { read(it, R.id.rank)[0] })
        // Only the first three rows show a medal, in order.
        assertEquals(listOf(R.drawable.icon_rank1, R.drawable.icon_rank2, R.drawable.icon_rank3), rows.take(3).map {
            val medal = it.findViewById<ImageView>(R.id.img_rank)
            assertTrue(medal.isShown)
            shadowOf(medal.drawable).createdFromResId
        })
        assertTrue(rows.drop(3).none { it.findViewById<View>(R.id.img_rank).isShown })
        // Rows are matched by their background colour; only this user's row is marked, with score
        // 1.
        val marked = rows.filter { (it.findViewById<View>(R.id.item_view).background as ColorDrawable).color == Color.parseColor("#FEF0ED") }
        assertEquals(listOf(listOf(me, "1分")), marked.map { read(it, R.id.name, R.id.score) })
        // The 600 000 ms exam is shown as 10分0秒.
        assertEquals(listOf("90分", "10分0秒"), read(rows[names.indexOf(others[0])], R.id.score, R.id.time_text))
        assertEquals("VIP课程", read(board, R.id.tovip)[0])

        // Left before the history and the ranking come, the screen takes them without a crash (an error
        // that no observer takes ends the app on a phone).
        val crashes = ArrayList<Throwable>()
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        // held makes the requests wait while the screen opens and is left, so the answers reach a
        // screen that has already finished, and any error with no observer lands in crashes.
        held { follow(home(main, false, R.id.home_rank)).let { clickText(it.window.decorView, "排行"); back(it) } }.triggerActions()
        idle()
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
