/*
 * Walks the secondary screens: traffic-sign categories and their gallery, the discover page and
 * its banners, invitations and the share picture, settings, about, the app list, the rating
 * prompt, and the per-course statistics on the mine tab. Local helpers sit on top of AppTest.
 * title reads a BaseActivity's title bar, swipe and shownPage drive a ViewPager and find the page
 * it settled on, and page follows to a WebView screen and reports its title and loaded address.
 * Some tests act as a second client by posting straight to the backend, or by saving LitePal
 * records directly, before opening a screen.
 */
package com.exception.jkao

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.bean.AnswerRecordBean
import com.exception.jkao.common.bean.ExamBean
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.HttpMain
import com.exception.jkao.ui.MainActivity
import com.exception.jkao.ui.activity.FindActivity
import com.exception.jkao.ui.activity.IconAcitivity
import com.exception.jkao.ui.activity.IconDetailActivity
import com.exception.jkao.ui.activity.IconGalleryActivity
import com.exception.jkao.ui.activity.InvitationActivity
import com.exception.jkao.ui.activity.WebViewActivity
import com.exception.jkao.ui.dialog.LoginDialog
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Signs, discover and web pages, invitations and sharing, settings, about, app list, rating and my statistics. */
class MoreTest : AppTest() {

    /**
     * The cast to BaseActivity throws for any activity that does not extend it, so only screens
     * with that title bar can be passed here.
     */
    private fun title(a: Activity) = (a as BaseActivity).titleBar.centerTextView.text.toString()

    /**
     * Fakes a drag to the left of 70% of the pager width. The pager then settles on the next page
     * instead of snapping back to the current one.
     */
    private fun swipe(pager: ViewPager) {
        pager.beginFakeDrag()
        pager.fakeDragBy(-pager.width * 0.7f)
        pager.endFakeDrag()
    }

    /** The page the pager shows, once its scroll has run (as drawing would run it). */
    private fun shownPage(pager: ViewPager): View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        pager.computeScroll()
        // The child whose left edge equals the scroll offset is the page filling the viewport.
        // first throws if the scroll stopped between two pages.
        return (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }
    }

    @Test
    fun trafficSignsFromCategoriesToTheGallery() {
        installed()
        val main = open(MainActivity::class.java)
        clickText(main.window.decorView, "图标技巧")
        val cats = follow(main) as IconAcitivity
        // The categories load asynchronously. The numbers listed next to the names have to appear
        // together with the names before anything is clicked.
        waitFor("categories") { texts(cats.window.decorView).containsAll(listOf("交通标志", "10", "交通标线", "2", "交警手势")) }
        clickText(cats.window.decorView, "交通标志")
        val sub = follow(cats) as IconAcitivity
        assertEquals("交通标志", title(sub))
        waitFor("sub-categories") { texts(sub.window.decorView).containsAll(listOf("警告标志", "3", "禁令标志", "3", "指示标志")) }
        clickText(sub.window.decorView, "禁令标志")
        val detail = follow(sub) as IconDetailActivity
        assertEquals("禁令标志", title(detail))
        // The detail list must hold exactly the title followed by the three signs, in this order.
        // Tapping the middle sign opens the gallery at 2/3.
        waitFor("signs") { texts(detail.window.decorView) == listOf("禁令标志", "停车让行", "禁止通行", "减速让行") }
        clickText(detail.window.decorView, "禁止通行")
        val gallery = follow(detail) as IconGalleryActivity
        val pager = (gallery.findViewById<ViewGroup>(R.id.banner)).getChildAt(0) as ViewPager
        assertEquals("2/3", title(gallery))
        assertEquals(listOf("禁止通行", "禁止一切车辆和行人通行。"), texts(shownPage(pager)))
        // After the swipe the title turns to 3/3, and the shown page holds the last sign with its
        // text.
        swipe(pager)
        waitFor("swipe") { title(gallery) == "3/3" }
        assertEquals(listOf("减速让行", "减速或停车，让干路车辆先行。"), texts(shownPage(pager)))
    }

    /** Follows to the web page the activity opened: its title and the address it loaded. */
    private fun page(from: Activity): List<String> {
        val web = follow(from)
        // The WebView is found by walking the view tree. The shadow's lastLoadedUrl gives the
        // address the screen passed to loadUrl.
        return listOf(title(web), shadowOf(find(web.window.decorView) { it is WebView } as WebView).lastLoadedUrl)
    }

    @Test
    fun discoverFromTheHomeTileAndBannersToTheWebPages() {
        installed()
        val main = open(MainActivity::class.java)
        clickText(main.window.decorView, "发现")
        val find = follow(main) as FindActivity
        val root = find.window.decorView
        waitFor("discover") { texts(root).containsAll(listOf("报名须知", "考试流程", "体检须知", "学车费用", "驾考资讯", "学车技巧", "驾驶证考试预约流程说明", "2025-05-20")) }
        // The discover banner has two pages. The one shown first leads to the exam-process page,
        // which is checked further down.
        assertEquals(2, (find.findViewById<ViewGroup>(R.id.banner).getChildAt(0) as ViewPager).adapter!!.count)
        clickText(root, "学车技巧")
        // Switching to another tab replaces the article list, so the first tab's article must be
        // gone once the new list arrives.
        waitFor("articles of the tab") { texts(root).contains("新手上路注意事项") }
        assertFalse(texts(root).contains("驾驶证考试预约流程说明"))
        clickText(root, "新手上路注意事项")
        assertEquals(listOf("新闻资讯", NetConstant.BASE_URL + "Index/index/n3"), page(find))
        clickText(root, "体检须知")
        assertEquals(listOf("体检须知", NetConstant.BASE_URL + "Index/index/tjxz"), page(find))
        // The banner has no text to click, so the page currently on show is clicked directly.
        shownPage(find.findViewById<ViewGroup>(R.id.banner).getChildAt(0) as ViewPager).performClick()
        assertEquals(listOf("考试流程", NetConstant.BASE_URL + "Index/index/xckslc"), page(find))
        // Turned, the screen keeps its one list.
        val turned = recreate(find) as FindActivity
        assertEquals(1, turned.findViewById<ViewGroup>(R.id.content_fragment).childCount)

        // On the home tab's banner, the first page opens FindActivity. After a swipe, the second
        // page opens a web page started from main.
        val banner = main.kemu1fragment!!.requireView().findViewById<ViewGroup>(R.id.banner).getChildAt(0) as ViewPager
        find(shownPage(banner)) { it is ImageView }!!.performClick()
        assertTrue(follow(main) is FindActivity)
        swipe(banner)
        find(shownPage(banner)) { it is ImageView }!!.performClick()
        assertEquals(listOf("驾考报名须知", NetConstant.BASE_URL + "Index/index/bmxz"), page(main))
    }

    /** A friend signs up on another phone, invited by the user (the stand-in takes inviter at sign-up). */
    private fun friendSignsUp(inviter: String) {
        // Posts the form straight to the backend, outside the app. Reading the input stream makes
        // the request complete before the next call is made.
        fun api(name: String, form: String) = (URL(NetConstant.BASE_URL + "api/" + name).openConnection() as HttpURLConnection)
            .run { doOutput = true; outputStream.write(form.toByteArray()); inputStream.readBytes() }
        // The code comes back from smsCode, which runs the send request for this number.
        val code = smsCode("13700000001") { api("send_sms", "mobile=13700000001") }
        // Passing the user's id as inviter links the new account to that user, and the invitation
        // list shows the link once it is reopened.
        api("mobile_login", "mobile=13700000001&code=$code&inviter=$inviter")
    }

    @Test
    fun invitationsRulesAndTheSharePictureWithTheUsersLink() {
        installed()
        var main = mine()
        click(main, R.id.mine2)
        var invite = follow(main) as InvitationActivity
        // As a guest the list is empty and no toast is raised. The invite button then opens the
        // login dialog instead of the share dialog.
        waitFor("empty list") { texts(invite.window.decorView).contains("您暂无邀请好友哦~") }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        clickText(invite.window.decorView, "活动规则")
        idle()
        assertTrue(texts(dialog(invite)!!.requireView()).contains("2.好友获得会员体验权益后，您同时将获得3天基础版会员权益。"))
        clickText(invite.window.decorView, "立即邀请好友")
        idle()
        assertTrue(dialog(invite) is LoginDialog)

        val user = login()
        friendSignsUp(user.id)
        main = mine()
        click(main, R.id.mine2)
        invite = follow(main) as InvitationActivity
        // Once a friend has joined, the first-invite button is gone and 继续邀请好友 is shown in its
        // place.
        waitFor("friend") { texts(invite.window.decorView).contains("用户0001") }
        assertFalse(texts(invite.window.decorView).contains("立即邀请好友"))
        clickText(invite.window.decorView, "继续邀请好友")
        idle()
        val share = dialog(invite)!!.requireView()
        assertTrue(texts(share).containsAll(listOf("驾考题库，轻松拿驾照", "科一科四题库免费练，模拟考试随时考。")))
        val qr = (share.findViewById<ImageView>(R.id.qrcode).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        // The QR bitmap is decoded with ZXing. PURE_BARCODE tells the reader that the image holds
        // only the code with no border content. The decoded text must be the share address
        // carrying the user's id as inviter.
        val link = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))),
            mapOf(DecodeHintType.PURE_BARCODE to true)).text
        assertEquals(NetConstant.BASE_URL + "Index/index/share?inviter=" + user.id, link)
        clickText(share, "微信好友")
        // No WeChat client is installed in the test environment, so sharing to it only raises this
        // toast.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun settingsClearTheCacheCheckForAnUpdateAndOpenThePolicies() {
        installed()
        val app = RuntimeEnvironment.getApplication()
        // A file of 2048 bytes in the cache directory shows as 2.0KB. After clearing, the size
        // reads 0.0B and the cache directory has no entries left.
        File(app.cacheDir, "img").apply { mkdirs() }.resolve("a.png").writeBytes(ByteArray(2048))
        val main = mine()
        clickText(main.window.decorView, "设置")
        val settings = follow(main)
        assertTrue(texts(settings.window.decorView).containsAll(listOf("2.0KB", "1.0.0")))
        clickText(settings.window.decorView, "清除缓存")
        assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast())
        assertEquals("0.0B", text(settings, R.id.setting_cache_text))
        assertEquals(0, app.cacheDir.list()!!.size)

        clickText(settings.window.decorView, "检查更新")
        // The update check answers later with an AlertDialog, so the test waits until one exists
        // before reading its message.
        waitFor("update check") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("当前为最新版本!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        clickText(settings.window.decorView, "隐私政策")
        assertEquals(listOf("隐私政策", NetConstant.privacy), page(settings))
        clickText(settings.window.decorView, "用户协议")
        assertEquals(listOf("用户协议", NetConstant.agreement), page(settings))
    }

    @Test
    fun aboutShowsTheVersionAndOpensMailPoliciesAndTheRecord() {
        installed()
        val main = mine()
        clickText(main.window.decorView, "关于我们")
        val about = follow(main) as FragmentActivity
        // The info text is the app name and the version name joined by a newline.
        assertEquals("科目一科四理论练习\n1.0.0", text(about, R.id.info))
        clickText(about.window.decorView, "联系我们")
        idle()
        val mail = dialog(about)!!.requireView()
        assertTrue(texts(mail).containsAll(listOf("发送邮件", "邮件地址：feedback@mail.example")))
        clickText(mail, "打开邮箱")
        val send = shadowOf(about).nextStartedActivity
        // The mail intent is ACTION_SENDTO with a bare mailto: URI, and the address goes in
        // EXTRA_EMAIL as the first array element.
        assertEquals(listOf(Intent.ACTION_SENDTO, "mailto:", "feedback@mail.example"),
            listOf(send.action, send.dataString, send.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0]))
        clickText(about.window.decorView, "用户协议")
        assertEquals(listOf("用户协议", NetConstant.agreement), page(about))
        clickText(about.window.decorView, "隐私政策")
        assertEquals(listOf("隐私政策", NetConstant.privacy), page(about))
        clickText(about.window.decorView, "ICP备案查询")
        // The record link is started through a chooser. The intent wrapped in EXTRA_INTENT carries
        // the address.
        val chooser = shadowOf(about).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://beian.miit.gov.cn", chooser.dataString)
    }

    @Test
    fun appListOffersTheMarketPageOfAnApp() {
        installed()
        val main = mine()
        clickText(main.window.decorView, "精品推荐")
        val apps = follow(main)
        waitFor("apps") { texts(apps.window.decorView).containsAll(listOf("驾考题库", "学车笔记", "记录学车要点和练车时间")) }
        val list = apps.findViewById<ViewGroup>(R.id.rec_view)
        // The row is picked by its text among the list's attached children, not by its position.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("学车笔记") }
        clickText(row, "安装")
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("学车笔记", shadowOf(ask).title)
        // Confirming the install dialog starts the market page for that app's package.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("market://details?id=com.example.xuechebiji", shadowOf(apps).nextStartedActivity.dataString)
    }

    /** A visit of the main screen, left by back: the first press counts the visit (and may bring the rating prompt). */
    private fun visit(): MainActivity {
        val main = open(MainActivity::class.java)
        // One back press only counts as the first press of the double-press exit. idle() lets the
        // rating prompt or the press-again toast appear.
        main.onBackPressed()
        idle()
        return main
    }

    @Test
    fun ratingPromptOnTheFourthAndEleventhVisitUntilTheMarketIsOpened() {
        installed()
        // Visits one to three show no prompt, only the press-again toast, and the second press
        // finishes the activity.
        repeat(3) {
            val main = visit()
            assertEquals(listOf(null, "再点击一次返回退出程序"), listOf(dialog(main), ShadowToast.getTextOfLatestToast()))
            main.onBackPressed()
            assertTrue(main.isFinishing)
        }
        // The fourth visit brings the prompt, and refusing it finishes the activity.
        var main = visit()
        clickText(dialog(main)!!.requireView(), "残忍拒绝")
        assertTrue(main.isFinishing)
        // Visits five to ten are not checked. The eleventh visit brings the prompt again.
        repeat(6) { visit() }
        main = visit()
        clickText(dialog(main)!!.requireView(), "去好评")
        // Opening the market does not finish the activity. After it, the eighteenth visit, which
        // comes seven after the eleventh just as the eleventh came seven after the fourth, shows
        // no prompt.
        assertEquals("market://details?id=com.newsoft.simple_jiakao", shadowOf(main).nextStartedActivity.dataString)
        assertFalse(main.isFinishing)
        repeat(6) { visit() }
        assertEquals(null, dialog(visit()))
    }

    private fun stats(main: Activity) = listOf(text(main, R.id.answers_num), text(main, R.id.average_score))

    @Test
    fun myStatisticsPerCourseForAGuestAndWhenLoggedIn() {
        installed()
        // What the practice and exam screens keep for a guest.
        for ((id, course) in listOf(1 to "kemu1", 2 to "kemu1", 3 to "kemu1", 119 to "kemu4"))
            // Three kemu1 records and one kemu4 record. The guest's answer count is per course, so
            // 科一 shows 3.
            AnswerRecordBean().also { it.topicId = id; it.course = course; it.cx = "xc,hc,kc" }.saveThrows()
        for ((score, course) in listOf(90 to "kemu1", 95 to "kemu1", 80 to "kemu4", 70 to "kemu4"))
            // The average is taken per course. For kemu1, 90 and 95 average 92.5, which is shown
            // as 92; for kemu4, 80 and 70 give 75.
            ExamBean().also { it.score = score; it.course = course; it.cx = "xc" }.saveThrows()
        var main = mine()
        assertEquals(listOf("3", "92"), stats(main))
        // Checking the switch moves the statistics to the other course: one answer and an average
        // of 75.
        main.findViewById<CompoundButton>(R.id.switch_subject).isChecked = true
        assertEquals(listOf("1", "75"), stats(main))

        val user = login()
        user.course = "kemu4"
        // These calls send answers and an exam to the backend while user.course is set to kemu4.
        // The course is set back to kemu1 before mine() opens the tab.
        HttpMain.do_question(121, "A", 0, "11,32", "违法案例,单选题", "43", "2", "2", 0).blockingFirst()
        HttpMain.do_question(119, "A", 1, "11,33", "违法案例,多选题", "43", "3", "3", 0).blockingFirst()
        HttpMain.do_examination(0, 600_000, 88, 44, 6, 50).blockingFirst()
        user.course = "kemu1"
        main = mine()
        // Once logged in, the numbers come from the refreshed user info rather than the local
        // records. So 科一 shows 0 and 0, while the other course shows the two answers and the exam
        // score of 88.
        waitFor("refresh") { NetConstant.getUserinfoBean().four_total == 2 }
        assertEquals(listOf("0", "0"), stats(main))
        main.findViewById<CompoundButton>(R.id.switch_subject).isChecked = true
        assertEquals(listOf("2", "88"), stats(main))
    }
}
