/*
 * Drives the landscape exam-room simulation: each test installs, logs in and buys a VIP level,
 * reaches RealexamActivity from a home tile or the VIP centre, then starts RealexamAnswerActivity
 * and checks the answer sheet, the countdown, the dialogs and the score. The private helpers read
 * state back from the screen. cells flattens the sheet grid, current maps the shown stem back to
 * its TopicBean row in LitePal, and right turns a stored answer into button labels. Time moves
 * only through tick, so the 45-minute countdown and the dialogs that close by themselves are
 * checked without real waiting.
 */
package com.exception.jkao

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.exception.jkao.common.bean.TopicBean
import com.exception.jkao.ui.MainActivity
import com.exception.jkao.ui.activity.RealexamActivity
import com.exception.jkao.ui.activity.RealexamAnswerActivity
import com.exception.jkao.ui.activity.VipActivity
import com.exception.jkao.ui.activity.VipByActivity
import com.exception.jkao.ui.dialog.RealCommitDialog
import com.exception.jkao.ui.dialog.RealConfirmDialog
import com.exception.jkao.ui.dialog.RealExitDialog
import com.exception.jkao.ui.dialog.RealImgDailog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.litepal.LitePal
import org.robolectric.annotation.Config

/** The exam-room simulation (landscape computer test), for level-2 members. */
@Config(qualifiers = "w800dp-h480dp")
class RealExamTest : ClockTest() {
    /** Taps 模拟考场 on the home tab of the course. */
    private fun tile(kemu4: Boolean) = home(open(MainActivity::class.java), kemu4, R.id.home_examination_room)

    /**
     * The cast fails the test if a level gate sent the user elsewhere, which is why the gate test
     * uses tile with started instead.
     */
    private fun room(kemu4: Boolean) = follow(tile(kemu4)) as RealexamActivity

    /**
     * Idles first so the grid has bound its rows. Only attached children are read, so the counts
     * asserted later (121 and 66) rely on the whole sheet being laid out at once on the
     * w800dp-h480dp screen.
     */
    private fun cells(exam: RealexamAnswerActivity): List<TextView> {
        idle()
        val grid = exam.findViewById<RecyclerView>(R.id.rec_view)
        // The result is one flat list read row by row: the corner cell, the column labels, then
        // each row label followed by its questions.
        return (0 until grid.childCount).map { grid.getChildAt(it).findViewById(R.id.answer) }
    }

    /** The question shown ("N.stem"). */
    private fun current(exam: RealexamAnswerActivity): TopicBean =
        LitePal.where("tm = ?", text(exam, R.id.topic_name).substringAfter(".")).findFirst(TopicBean::class.java)

    /** The right option buttons of a question (√/X for true/false, else letters). */
    private fun right(t: TopicBean) = t.da.replace("对", "√").replace("错", "X")

    /** Taps option buttons, each after the buttons have been drawn again. */
    private fun press(exam: RealexamAnswerActivity, vararg options: String) = options.forEach {
        // Idles before each tap because a tap redraws the buttons. clickText searches only inside
        // rec_answer, so a sheet cell or stem with the same text is not hit.
        idle()
        clickText(exam.findViewById(R.id.rec_answer), it)
        later(100)
    }

    @Test
    fun levelTwoSitsTheComputerTest() {
        installed()
        val me = login()
        // Level 2 is the level that gets into the room; the last test shows level 1 is sent to
        // VipByActivity.
        buyVip(2)
        // The room opens from 真实考场模拟 on the mock exam screen and from item 7 of the VIP screen too.
        val main = open(MainActivity::class.java)
        // started reads what to_real_exam launched without opening it.
        val entry = follow(home(main, false, R.id.simulate_practice))
        click(entry, R.id.to_real_exam)
        assertEquals(RealexamActivity::class.java.name, started(entry))
        val vip = follow(home(main, false, R.id.home_vip)) as VipActivity
        val rows = vip.findViewById<RecyclerView>(R.id.rec_vip)
        // The privilege list fills in asynchronously, so the test waits for at least 7 rows and
        // scrolls to position 6 so that its view holder exists.
        waitFor("privileges") { (rows.adapter?.itemCount ?: 0) > 6 }
        rows.scrollToPosition(6)
        idle()
        val seven = rows.findViewHolderForAdapterPosition(6)!!.itemView
        assertEquals(listOf("仿真考场"), read(seven, R.id.name))
        seven.findViewById<View>(R.id.next).performClick()
        assertEquals(RealexamActivity::class.java.name, started(vip))

        val room = room(kemu4 = false)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.requestedOrientation)
        // The header names the 科目一 room, station 01 and the logged-in user's nickname.
        assertTrue(texts(room.window.decorView).containsAll(listOf("科目一考场 第01考台", "考生姓名：" + me.nickname)))
        click(room, R.id.commit)
        val exam = follow(room) as RealexamAnswerActivity
        // The answer sheet: a corner, 10 columns, and 10 rows of 10 questions, each row led by its label.
        val sheet = cells(exam).map { it.text.toString() }
        // Worked layout: 11 rows of 11 cells give 121. Indices 0 to 10 hold 题目 and 1列 to 10列, and
        // indices 11, 22 and so on up to 110 hold 1行 to 10行. Question n therefore sits at
        // 11*((n-1)/10+1)+1+(n-1)%10, which puts question 1 at index 12.
        assertEquals(listOf("题目") + (1..10).map { "${it}列" }, sheet.take(11))
        assertEquals((1..10).map { "${it}行" }, sheet.filterIndexed { i, _ -> i >= 11 && i % 11 == 0 })
        assertEquals(121, sheet.size)
        // A fresh exam starts at 45:00 on a true/false question, so the buttons read √ and X.
        assertTrue(texts(exam.window.decorView).containsAll(listOf(me.nickname, "科目：科目一", "车型：小车", "45:00", "判断题，请判断对错！", "A.正确", "B.错误", "√", "X")))
        tick(5)
        // Five ticked seconds bring 45:00 down to 44:55.
        assertEquals("44:55", text(exam, R.id.time))

        val first = current(exam)
        assertTrue(text(exam, R.id.topic_name).startsWith("1."))
        assertFalse(exam.findViewById<View>(R.id.last).isEnabled)
        press(exam, right(first))
        assertEquals(right(first), text(exam, R.id.answer_text))
        // The chosen answer is mirrored into the sheet cell of question 1, index 12.
        assertEquals(right(first), cells(exam)[12].text.toString())
        click(exam, R.id.next)
        assertTrue(text(exam, R.id.topic_name).startsWith("2."))
        // A right answer opens no dialog when moving on.
        assertEquals(null, shown(exam))
        click(exam, R.id.last)
        assertEquals(first.id, current(exam).id)

        // A question with a picture: its picture opens large.
        for (cell in 12 until 121) {
            // Skips the row-label column (indices divisible by 11). The loop stops at the first
            // question whose TopicBean has a local picture path.
            if (cell % 11 == 0) continue
            cells(exam)[cell].performClick()
            if (!current(exam).loc_url.isNullOrEmpty()) break
        }
        assertTrue(current(exam).loc_url.startsWith("/topic/"))
        click(exam, R.id.img)
        assertTrue(shown(exam) is RealImgDailog)
    }

    /** The sheet cell of question n (5 to a row on 科目四's sheet of 6 columns). */
    private fun cell4(n: Int) = 6 * ((n - 1) / 5 + 1) + 1 + (n - 1) % 5

    @Test
    fun aWrongAnswerShowsTheRightOne() {
        installed()
        login()
        buyVip(2)
        val room = room(kemu4 = true)
        assertTrue(texts(room.window.decorView).contains("科目四考场 第01考台"))
        click(room, R.id.commit)
        val exam = follow(room) as RealexamAnswerActivity
        val sheet = cells(exam)
        assertEquals(listOf("题目") + (1..5).map { "${it}列" }, sheet.take(6).map { it.text.toString() })
        // 66 cells are 11 rows of 6: a header row and 10 rows of 5 questions. So cell4(1) =
        // 6*1+1+0 = 7 and cell4(41) = 6*9+1+0 = 55.
        assertEquals(66, sheet.size)

        val first = current(exam)
        // Picks the other true/false button; the dialog assertion below needs question 1 to be
        // true/false.
        val wrong = if (right(first) == "√") "X" else "√"
        press(exam, wrong)
        click(exam, R.id.next)
        val shownDialog = shown(exam) as RealExitDialog
        // Moving on after a wrong answer opens RealExitDialog with the stem, both options, the
        // given answer and the stored da, which is shown as stored rather than as √/X.
        assertTrue(texts(shownDialog.requireView()).containsAll(listOf("1." + first.tm, "A.正确", "B.错误", "您的答案：$wrong", "正确答案：" + first.da)))
        // The wrong question's cell, index 7, turns red.
        assertEquals(exam.getColor(R.color.color_red), cells(exam)[7].currentTextColor)
        // Eight seconds later the dialog has closed by itself and the exam is still running.
        tick(8)
        assertEquals(null, shown(exam))
        assertFalse(exam.isFinishing)

        // Multiple choice: each button toggles, the choice reads in letter order.
        cells(exam)[cell4(41)].performClick()
        val multi = current(exam)
        assertEquals("3", multi.tx)
        assertEquals("多选题，请选择你认为正确的答案！", text(exam, R.id.hint))
        // Taps D, A, B yet reads ABD, so the shown choice is kept in letter order; tapping the
        // same three again clears them all.
        press(exam, "D", "A", "B")
        assertEquals("ABD", text(exam, R.id.answer_text))
        press(exam, "D", "B", "A")
        assertEquals("", text(exam, R.id.answer_text))
        // Entering the right letters in reverse still yields right(multi).
        press(exam, *right(multi).reversed().map { it.toString() }.toTypedArray())
        assertEquals(right(multi), text(exam, R.id.answer_text))
        click(exam, R.id.next)
        assertEquals(null, shown(exam))
        // A right multiple-choice answer leaves its cell in the normal black colour.
        assertEquals(exam.getColor(R.color.text_black), cells(exam)[cell4(41)].currentTextColor)
    }

    @Test
    fun backAsksBeforeHandingInAndTheScoreClosesByItself() {
        installed()
        login()
        buyVip(2)
        val room = room(kemu4 = false)
        click(room, R.id.commit)
        val exam = follow(room) as RealexamAnswerActivity
        // Answers questions 1 to 3 right, wrong, right. Only the wrong one opens a dialog, which
        // is closed with its close button before going on.
        for (ok in listOf(true, false, true)) {
            val t = current(exam)
            press(exam, if (ok) right(t) else if (right(t) == "√") "X" else "√")
            click(exam, R.id.next)
            (shown(exam) as? RealExitDialog)?.let { tap(it, R.id.close) }
        }
        // Back asks first: cancel leaves the exam with no dialog, and a second back followed by
        // commit hands it in.
        exam.onBackPressed()
        val confirm = shown(exam) as RealConfirmDialog
        tap(confirm, R.id.cancel)
        assertEquals(null, shown(exam))
        exam.onBackPressed()
        tap(shown(exam) as RealConfirmDialog, R.id.commit)
        val result = shown(exam) as RealCommitDialog
        // Two right and one wrong on 科目一 give 2分 and 错1题. Each right answer counts one point here,
        // and the questions left unanswered are not counted as errors.
        assertEquals("您本次考试成绩为2分，错1题，不合格。\n祝您下次考试成功！", read(result.requireView(), R.id.info)[0])
        // The score dialog finishes the activity eight seconds after it appears: at seven it is
        // still running, at eight it is finishing.
        tick(7)
        assertFalse(exam.isFinishing)
        tick(1)
        assertTrue(exam.isFinishing)

        // Left to the end, the test hands itself in.
        click(room, R.id.commit)
        val late = follow(room) as RealexamAnswerActivity
        // The question on show when time runs out counts too.
        press(late, right(current(late)))
        // 45 minutes of ticks run the clock to zero, which hands the exam in and shows the score
        // without any tap.
        tick(45 * 60L)
        assertEquals("00:00", text(late, R.id.time))
        // 1分 and 错0题: the right answer still on screen was scored, although next was never tapped.
        assertEquals("您本次考试成绩为1分，错0题，不合格。\n祝您下次考试成功！",
            read((shown(late) as RealCommitDialog).requireView(), R.id.info)[0])
    }

    @Test
    fun belowLevelTwoTheExamRoomLeadsToThePurchaseScreen() {
        installed()
        // Without login the tile already goes to the purchase screen.
        assertEquals(VipByActivity::class.java.name, started(tile(kemu4 = false)))
        login()
        buyVip(1)
        // At level 1 both courses' tiles, and the mock exam button below, lead to VipByActivity.
        for (kemu4 in listOf(false, true)) assertEquals(VipByActivity::class.java.name, started(tile(kemu4)))
        val entry = follow(home(open(MainActivity::class.java), false, R.id.simulate_practice))
        click(entry, R.id.to_real_exam)
        assertEquals(VipByActivity::class.java.name, started(entry))
    }
}
