/*
 * Covers buying VIP and the screens gated by the user's level, each test starting from
 * MainActivity and its tabs. A purchase goes through PayDialog against the test server in two
 * steps. pay taps a pay way and waits for the unpaid answer. Then server.markPaid flags the order
 * and a PayMsg(1) leads the screen to report success, after which NetConstant.getUserinfoBean
 * carries the new level. The helpers find rows by their text, switch to the 我的 tab, and answer a
 * question wrong by reading its stored answer from LitePal.
 */
package com.exception.jkao

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.exception.jkao.common.bean.NewTopicBean
import com.exception.jkao.common.bean.PayMsg
import com.exception.jkao.common.bean.TopicBean
import com.exception.jkao.common.bean.TopicTypeBean
import com.exception.jkao.global.NetConstant
import com.exception.jkao.ui.MainActivity
import com.exception.jkao.ui.activity.AnswerActivity
import com.exception.jkao.ui.activity.AnswerResultActivity
import com.exception.jkao.ui.activity.BeforeTwoHourActivity
import com.exception.jkao.ui.activity.ExamActivity
import com.exception.jkao.ui.activity.ExamAnswerActivity
import com.exception.jkao.ui.activity.FullMarkActivity
import com.exception.jkao.ui.activity.ThreeDayActivity
import com.exception.jkao.ui.activity.ThreeDayDetailActivity
import com.exception.jkao.ui.activity.VipActivity
import com.exception.jkao.ui.activity.VipAnswerActivity
import com.exception.jkao.ui.activity.VipByActivity
import com.exception.jkao.ui.dialog.ExitVipDialog
import com.exception.jkao.ui.dialog.LoginDialog
import com.exception.jkao.ui.dialog.PayDialog
import com.exception.jkao.ui.dialog.PrivilegeDialog
import com.exception.jkao.ui.fragment.AnswerFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zhouwei.mzbanner.MZBannerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.litepal.LitePal
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** VIP: buying, the VIP centre and the screens behind the level gates. */
class VipTest : AppTest() {

    /**
     * Installs, opens MainActivity, then logs in, and returns the activity so tests can switch
     * tabs on it.
     */
    private fun home(): MainActivity {
        installed()
        val main = open(MainActivity::class.java)
        login()
        return main
    }

    /**
     * Reads and removes the next started intent from Robolectric's queue. Each call sees only a
     * new launch, and gets null when the last tap started nothing.
     */
    private fun started(from: Activity): String? = shadowOf(from).nextStartedActivity?.component?.className

    /** Taps the button of a VIP centre row. */
    private fun go(vip: VipActivity, name: String) {
        // The label's grandparent is taken as the row; the !! fails the test if no row carries
        // that text.
        val row = find(vip.findViewById(R.id.rec_vip)) { it is TextView && it.text == name }!!.parent.parent as View
        row.findViewById<View>(R.id.next).performClick()
    }

    private fun mine(main: MainActivity): View {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_mine
        idle()
        // Idles so the tab switch has attached the fragment before its view is read.
        return main.minefragment!!.requireView()
    }

    /** Picks a way in PayDialog once get_payconfig has shown it. */
    private fun pay(dialog: PayDialog, way: Int) {
        val v = dialog.requireView().findViewById<View>(way)
        // The pay-way buttons appear only after the pay config arrives.
        waitFor("pay ways") { v.isShown }
        // Clearing toasts first lets the wait below match only a toast raised by this tap.
        ShadowToast.reset()
        v.performClick()
        // The order is not yet marked paid on the server, so this call ends on 支付失败.
        waitFor("unpaid answer") { ShadowToast.showedToast("支付失败") }
    }

    @Test
    fun purchaseScreenSellsThePackagesAndOnlyAPaidOrderMakesAVip() {
        installed()
        val main = open(MainActivity::class.java)
        mine(main).findViewById<View>(R.id.vip_open).performClick()
        val guest = follow(main) as VipByActivity
        waitFor("packages") { texts(guest.window.decorView).contains("科一科四速成") }
        click(guest, R.id.commit)
        idle()
        // A guest who taps buy is asked to log in first.
        assertTrue(dialog(guest) is LoginDialog)
        // The first back offers the privileges of the chosen package once more.
        guest.onBackPressed()
        idle()
        val exit = dialog(guest) as ExitVipDialog
        // The exit dialog repeats the privileges of the preselected package.
        assertEquals(listOf("精选500题", "精选易错题", "去除广告"), texts(exit.requireView().findViewById(R.id.rec_view)))
        guest.onBackPressed()
        // The second back leaves the screen.
        assertTrue(guest.isFinishing)

        login()
        val card = mine(main)
        assertEquals("立即开通", card.findViewById<TextView>(R.id.vip_open).text.toString())
        card.findViewById<View>(R.id.vip_open).performClick()
        val by = follow(main) as VipByActivity
        waitFor("packages") { texts(by.window.decorView).containsAll(listOf("科一基础版", "¥29.9", "科一科四速成", "¥59.9", "押题秘卷")) }
        val grey = by.getColor(R.color.text_gray)
        // Reads the text colour of the 押题秘卷 privilege after idling. It is grey while the selected
        // package lacks it.
        val secret = { idle(); (find(by.findViewById(R.id.rec_privilege)) { it is TextView && it.text == "押题秘卷" } as TextView).currentTextColor }
        assertEquals(grey, secret())
        clickText(by.findViewById(R.id.rec_vip), "科一科四速成")
        assertFalse(secret() == grey)
        click(by, R.id.commit)
        idle()
        pay(dialog(by) as PayDialog, R.id.pay_wx)
        assertFalse(by.isFinishing)
        // An unpaid order leaves the screen open and the level at 0.
        assertEquals(0, NetConstant.getUserinfoBean().level)

        // orderid is private in VipByActivity, so it is read by reflection; the assertion needs
        // the server to accept that order id.
        assertTrue(server.markPaid(VipByActivity::class.java.getDeclaredField("orderid").apply { isAccessible = true }.getInt(by)))
        // With the order now paid, this message makes the screen finish, toast success and raise
        // the user to level 2.
        EventBus.getDefault().post(PayMsg(1))
        waitFor("paid") { by.isFinishing }
        assertTrue(ShadowToast.showedToast("支付成功"))
        assertEquals(2, NetConstant.getUserinfoBean().level)
        // The 我的 card read before the purchase now shows the package, permanent validity and 立即续费.
        assertTrue(texts(card).containsAll(listOf("科一科四速成套餐VIP会员", "会员有效期：永久有效", "立即续费")))
    }

    @Test
    fun vipCentreOpensTheRowsOfTheLevelAndUpgradesLevelOneByAPaidOrder() {
        val main = home()
        buyVip(1)
        mine(main).findViewById<View>(R.id.lay_vip).performClick()
        val vip = follow(main) as VipActivity
        waitFor("privileges") { texts(vip.findViewById(R.id.rec_vip)).contains("VIP题库") }
        assertEquals("科一基础版套餐VIP （有效期永久有效）", text(vip, R.id.info))
        val rows = vip.findViewById<RecyclerView>(R.id.rec_vip)
        go(vip, "押题秘卷")
        // At level 1, 押题秘卷 starts nothing.
        assertNull(started(vip))
        go(vip, "精选500题")
        val intent = shadowOf(vip).nextStartedActivity
        assertEquals(AnswerActivity::class.java.name, intent.component!!.className)
        assertEquals(-6, intent.getParcelableExtra<TopicTypeBean>("bean")!!.id)

        // 科目四 is beyond level 1: the upgrade panel takes the place of the list.
        vip.findViewById<SwitchCompat>(R.id.switch_subject).isChecked = true
        assertFalse(rows.isShown)
        assertTrue(texts(vip.findViewById(R.id.lay_by)).containsAll(listOf("科一科四速成", "¥59.9", "立即升级")))
        clickText(vip.findViewById(R.id.rec_privilege), "三天特训")
        idle()
        val privilege = dialog(vip) as PrivilegeDialog
        // The privilege dialog opens on banner page 4, whose text describes 三天特训.
        assertEquals(4, privilege.requireView().findViewById<MZBannerView>(R.id.banner).viewPager.currentItem)
        assertTrue(texts(privilege.requireView()).contains("按天安排学习内容，三天掌握考试要点。"))
        privilege.dismiss()

        click(vip, R.id.commit)
        idle()
        pay(dialog(vip) as PayDialog, R.id.pay_zhifubao)
        // The failed payment leaves level 1.
        assertEquals(1, NetConstant.getUserinfoBean().level)
        assertTrue(server.markPaid(vip.orderid))
        EventBus.getDefault().post(PayMsg(1))
        // After the paid order the user is level 2, and the list comes back with 三天特训 in place of
        // the upgrade panel.
        waitFor("upgrade") { NetConstant.getUserinfoBean().level == 2 && texts(rows).contains("三天特训") }
        assertFalse(vip.findViewById<View>(R.id.lay_by).isShown)
        go(vip, "三天特训")
        assertEquals(ThreeDayActivity::class.java.name, started(vip))
        // Setting the switch to 科目四 also moved the user's course to kemu4.
        assertEquals("kemu4", NetConstant.getUserinfoBean().course)
    }

    @Test
    fun selected500IsForTheCoursesOfTheLevel() {
        val main = home()
        click(main, R.id.home_500)
        // Without any VIP the 精选500题 tile leads to purchase.
        assertEquals(VipByActivity::class.java.name, started(main))
        buyVip(1)
        click(main, R.id.home_500)
        val a = follow(main) as AnswerActivity
        // Waits until the total has loaded and is not /0.
        waitFor("culling") { text(a, R.id.topic_allnum).let { it != "/0" && it.isNotEmpty() } }
        assertEquals("科一精选500题", text(a, R.id.title_text))
        // Level 1 covers 科目一 only.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_welfare
        idle()
        main.homefragment!!.requireView().findViewById<View>(R.id.home_500).performClick()
        assertEquals(VipByActivity::class.java.name, started(main))
    }

    @Test
    fun threeDayTrainingLeadsToTheClassesAndTheDayTest() {
        val main = home()
        click(main, R.id.home_test2)
        // Below level 2 the tile leads to purchase; at level 2 it opens ThreeDayActivity for the
        // current course and car.
        assertEquals(VipByActivity::class.java.name, started(main))
        buyVip(2)
        click(main, R.id.home_test2)
        val three = follow(main) as ThreeDayActivity
        assertEquals("科目一 小车", text(three, R.id.name))
        click(three, R.id.day1)
        val day = follow(three) as ThreeDayDetailActivity
        val list = day.findViewById<View>(R.id.rec_view)
        waitFor("classes") { texts(list).contains("第一天测试") }
        // Day one lists its classes together with the day test; the class at index 1 is 法律法规精讲.
        assertEquals("法律法规精讲", texts(list)[1])
        clickText(list, "法律法规精讲")
        val practice = follow(day) as VipAnswerActivity
        assertEquals("法律法规精讲", text(practice, R.id.title_text))
        // The day test opens ExamActivity, whose commit starts ExamAnswerActivity.
        clickText(list, "第一天测试")
        val exam = follow(day) as ExamActivity
        assertEquals("第一天测试", text(exam, R.id.title_text))
        click(exam, R.id.commit)
        assertEquals(ExamAnswerActivity::class.java.name, started(exam))
    }

    @Test
    fun twoHourSprintListsTheClassesOfTheCourse() {
        val main = home()
        // The welfare tab shows the 科目四 home screen, so the sprint below is for that course.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_welfare
        idle()
        val tile = main.homefragment!!.requireView().findViewById<View>(R.id.home_test3)
        tile.performClick()
        assertEquals(VipByActivity::class.java.name, started(main))
        buyVip(2)
        tile.performClick()
        val sprint = follow(main) as BeforeTwoHourActivity
        assertEquals("科目四 小车", text(sprint, R.id.name))
        val list = sprint.findViewById<View>(R.id.rec_view)
        waitFor("classes") { texts(list).isNotEmpty() }
        // Three classes, one for each question type.
        assertEquals(listOf("判断题速记", "单选题速记", "多选题速记"), texts(list))
        clickText(list, "多选题速记")
        val practice = follow(sprint) as VipAnswerActivity
        waitFor("questions") { text(practice, R.id.topic_num) == "1" }
    }

    @Test
    fun fullMarkPapersAreLockedBelowLevelTwo() {
        val main = home()
        // FullMarkActivity opens at any level; the gate sits on its paper button.
        click(main, R.id.home_test4)
        val full = follow(main) as FullMarkActivity
        // While locked, the label ends in a space, and after level 2 and a resume it does not, so
        // each assertion compares the exact string.
        assertEquals("立即解锁押题秘卷（一） ", text(full, R.id.test_paper1))
        click(full, R.id.test_paper1)
        assertEquals(VipByActivity::class.java.name, started(full))
        buyVip(2)
        resume(full)
        assertEquals("立即解锁押题秘卷（一）", text(full, R.id.test_paper1))
        // Turning the banner to page 1 relabels the button for paper two.
        full.findViewById<MZBannerView>(R.id.banner).viewPager.currentItem = 1
        assertEquals("立即解锁押题秘卷（二）", text(full, R.id.test_paper1))
        click(full, R.id.test_paper1)
        assertEquals(ExamAnswerActivity::class.java.name, started(full))
    }

    /** Taps a wrong option of the question on show (of the VIP-only bank if bank). */
    private fun answerWrong(a: FragmentActivity, bank: Boolean = false): Int {
        // Idles so the pager and its fragments have settled.
        idle()
        val at = a.findViewById<ViewPager>(R.id.view_page).currentItem
        // Picks the AnswerFragment whose position matches the pager's current item, since several
        // can be attached.
        val f = a.supportFragmentManager.fragments.filterIsInstance<AnswerFragment>().first { it.position == at }
        val q = LitePal.where("id = ?", f.topicId.toString())
        val (da, tx) = if (bank) q.findFirst(NewTopicBean::class.java).run { da to tx } else q.findFirst(TopicBean::class.java).run { da to tx }
        // Maps each answer character to an option index: 对 to 0, 错 to 1, A to D to 0 to 3. For da
        // "ABD" that gives [0, 1, 3], so option 2 is tapped; for "对" option 1 is tapped.
        val right = da.map { c -> "对错".indexOf(c).takeIf { it >= 0 } ?: "ABCD".indexOf(c) }
        // Taps the first of positions 0 to 3 not in the right answer; for true/false that is
        // always 0 or 1.
        f.requireView().findViewById<RecyclerView>(R.id.rec_view).findViewHolderForAdapterPosition((0..3).first { it !in right })!!.itemView.performClick()
        // A multiple-choice answer (tx "3") counts only after commit.
        if (tx == "3") f.requireView().findViewById<View>(R.id.commit).performClick()
        // Returns the question id so the test can find the question again.
        return f.topicId
    }

    @Test
    fun vipQuestionSetsKeepTheirRecordAndTheVipBankOpens() {
        val main = home()
        mine(main).findViewById<View>(R.id.lay_vip).performClick()
        // Without VIP the VIP centre leads to purchase.
        assertEquals(VipByActivity::class.java.name, started(main))
        buyVip(2)
        mine(main).findViewById<View>(R.id.lay_vip).performClick()
        val vip = follow(main) as VipActivity
        val rows = vip.findViewById<RecyclerView>(R.id.rec_vip)
        waitFor("privileges") { texts(rows).contains("VIP题库") }
        go(vip, "精选易错题")
        lateinit var a: VipAnswerActivity
        // A tap on 收藏 before the questions arrive does nothing.
        held { a = follow(vip) as VipAnswerActivity; click(a, R.id.collection) }.triggerActions()
        waitFor("questions") { text(a, R.id.topic_num) == "1" }
        val wrong = answerWrong(a)
        waitFor("recorded") { text(a, R.id.topic_error) == "1" }
        click(a, R.id.collection)
        waitFor("collected") { a.iscollect == 1 }
        a.onBackPressed()
        val result = follow(a) as AnswerResultActivity
        // After the single wrong answer the result screen shows 1 in both num3 and num2.
        assertEquals(listOf("1", "1"), listOf(text(result, R.id.num3), text(result, R.id.num2)))
        click(result, R.id.continue_topic)
        a = follow(result) as VipAnswerActivity
        // Continuing restores the record: one error, the collection mark, and the pager back on
        // the question answered wrong.
        waitFor("the record") { text(a, R.id.topic_error) == "1" && a.iscollect == 1 }
        assertEquals(wrong, a.answerFragmentAdapter.topicIds[a.findViewById<ViewPager>(R.id.view_page).currentItem])

        // vip is still open, so the VIP bank is reached from it. Its questions are NewTopicBean
        // rows, hence answerWrong with bank set to true.
        go(vip, "VIP题库")
        val bank = follow(vip) as AnswerActivity
        waitFor("bank") { text(bank, R.id.topic_allnum).let { it.isNotEmpty() && it != "/0" } }
        assertEquals("科一VIP题库", text(bank, R.id.title_text))
        answerWrong(bank, true)
        waitFor("recorded") { text(bank, R.id.topic_error) == "1" }
    }

    @Test
    fun renewalFromMineAsksTheServerAboutTheOrder() {
        val main = home()
        buyVip(1)
        val card = mine(main)
        card.findViewById<View>(R.id.vip_open).performClick()
        idle()
        val fragment = main.minefragment!!
        // The renewal PayDialog is a child of the mine fragment, not a dialog of the activity.
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<PayDialog>().single()
        pay(dialog, R.id.pay_zhifubao)
        // After the unpaid answer the fragment's orderid reads 0.
        assertEquals(0, fragment.orderid)

        // This time the user pays in the payment app before it returns.
        val user = NetConstant.getUserinfoBean()
        val payer = object {
            // EventBus delivers higher priorities first among subscribers of the same thread mode,
            // so this marks the order paid before handlers at the default priority see the PayMsg.
            // The test posts no PayMsg itself here.
            @Subscribe(priority = 1)
            fun paid(msg: PayMsg) { server.markPaid(fragment.orderid) }
        }
        EventBus.getDefault().register(payer)
        try {
            card.findViewById<View>(R.id.vip_open).performClick()
            idle()
            // last() takes the newest PayDialog, since the earlier one may still be attached.
            val again = fragment.childFragmentManager.fragments.filterIsInstance<PayDialog>().last()
            val wx = again.requireView().findViewById<View>(R.id.pay_wx)
            waitFor("pay ways") { wx.isShown }
            wx.performClick()
            // Success also replaces the user bean, checked by identity against the one saved
            // before.
            waitFor("paid") { ShadowToast.showedToast("支付成功") && NetConstant.getUserinfoBean() !== user }
        } finally {
            // Unregistering in finally stops the subscriber from marking orders paid in later
            // tests.
            EventBus.getDefault().unregister(payer)
        }
        // Renewing the level-1 package keeps level 1.
        assertEquals(1, NetConstant.getUserinfoBean().level)
        assertTrue(texts(card).containsAll(listOf("科一基础版套餐VIP会员", "立即续费")))
    }
}
