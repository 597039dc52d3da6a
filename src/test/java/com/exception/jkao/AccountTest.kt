/*
 * Drives the app's screens under Robolectric to check sign-in by SMS code and by WeChat, the
 * dashboards filled from backend data, logging out and deleting the account. Each test starts with
 * installed() and uses the AppTest helpers to open screens, follow started activities, click and
 * wait. weChatAnswers builds the Intent that WeChat's SDK would deliver, so WXEntryActivity can be
 * opened without WeChat. Assertions read toasts, view texts, NetConstant's user and the stored
 * TOKEN preference, while direct HttpMain calls check what the backend kept.
 */
package com.exception.jkao

import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.exception.jkao.common.util.HnPrefUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.ApiException
import com.exception.jkao.net.HttpMain
import com.exception.jkao.ui.MainActivity
import com.exception.jkao.ui.activity.LoginActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.newsoft.simple_jiakao.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Sign-in by phone code or WeChat, the refresh from the backend, log out and account deletion. */
class AccountTest : AppTest() {

    /** Lets the clock run on (taps within a second of the last are ignored). */
    private fun later(s: Long = 2) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))

    @Test
    fun phoneLoginFromMineWithCodeAgreementAndToken() {
        installed()
        val main = mine()
        // Signing in from the mine tab goes through a dialog that offers phone sign-in before
        // LoginActivity opens.
        clickText(main.window.decorView, "立即登录")
        idle()
        clickText(dialog(main)!!.requireView(), "手机号登录")
        val login = follow(main) as LoginActivity
        click(login, R.id.get_code)
        // A code request with an empty number is refused with a toast.
        assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast())

        val mobile = "13912345678"
        login.findViewById<TextView>(R.id.ed_phone).text = mobile
        later()
        // The code that smsCode returns for this number serves below as the correct one.
        val code = smsCode(mobile) { click(login, R.id.get_code) }
        // After a request, the button shows a 60 s countdown and is disabled. After 61 s it shows
        // its label again and is enabled.
        waitFor("countdown") { text(login, R.id.get_code) == "60s" }
        assertFalse(login.findViewById<TextView>(R.id.get_code).isEnabled)
        later(61)
        assertEquals("获取验证码", text(login, R.id.get_code))
        assertTrue(login.findViewById<TextView>(R.id.get_code).isEnabled)

        login.findViewById<TextView>(R.id.ed_code).text = code
        click(login, R.id.login)
        // Even the right code is refused until the agreement box is ticked.
        assertEquals("您需要同意下方《用户协议》及《隐私政策》才能登录", ShadowToast.getTextOfLatestToast())
        login.findViewById<CheckBox>(R.id.info).isChecked = true
        later()
        // code % 9000 + 1001 never equals a non-negative code (1234 gives 2235), so this is always
        // a wrong code, and the screen must stay open.
        login.findViewById<TextView>(R.id.ed_code).text = (code.toInt() % 9000 + 1001).toString()
        click(login, R.id.login)
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(login.isFinishing)

        login.findViewById<TextView>(R.id.ed_code).text = code
        later()
        click(login, R.id.login)
        waitFor("login") { login.isFinishing }
        val user = NetConstant.getUserinfoBean()
        // A successful sign-in stores the user's token under TOKEN, and the mine tab shows the
        // nickname and the ID.
        assertEquals(user.token, HnPrefUtils.getString("TOKEN", ""))
        assertTrue(texts(main.window.decorView).containsAll(listOf(user.nickname, "ID：" + user.id)))
    }

    /** The answer WeChat sends back to the app after the user grants the sign-in, as its SDK packs it. */
    private fun weChatAnswers(code: String, errCode: Int = BaseResp.ErrCode.ERR_OK): Intent {
        val app = RuntimeEnvironment.getApplication()
        // Only errCode and code are set, and these are the only fields WXEntryActivity reads from
        // the response.
        val resp = SendAuth.Resp().also { it.errCode = errCode; it.code = code }
        val args = MMessageActV2.Args().also {
            it.targetPkgName = app.packageName
            it.targetClassName = app.packageName + MMessageActV2.DEFAULT_ENTRY_CLASS_NAME
            it.bundle = Bundle().also { b ->
                resp.toBundle(b)
                b.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
            }
        }
        // Sending from a context whose package is WeChat's makes the packed message appear to come
        // from WeChat.
        val weChat = object : ContextWrapper(app) {
            override fun getPackageName() = MMessageActV2.MM_ENTRY_PACKAGE_NAME
        }
        assertTrue(MMessageActV2.send(weChat, args))
        // Robolectric only records the started activity, so the test takes its Intent and opens
        // WXEntryActivity itself.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun weChatLoginFromTheLoginDialogAndTheLoginScreen() {
        installed()
        val main = mine()
        clickText(main.window.decorView, "立即登录")
        idle()
        val box = dialog(main)!!.requireView()
        box.findViewById<View>(R.id.login_wx).performClick()
        // The dialog's WeChat button needs the xieyi box ticked. Once it is ticked, the flow stops
        // at the not-installed toast, because no WeChat app is present here.
        assertEquals("您需要同意下方《用户协议》及《隐私政策》才能登录", ShadowToast.getTextOfLatestToast())
        box.findViewById<CheckBox>(R.id.xieyi).isChecked = true
        box.findViewById<View>(R.id.login_wx).performClick()
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())

        clickText(main.window.decorView, "立即登录")
        idle()
        clickText(dialog(main)!!.requireView(), "手机号登录")
        val login = follow(main) as LoginActivity
        click(login, R.id.login_wx)
        // LoginActivity checks the same agreement but shows a different message.
        assertEquals("请先同意用户协议和隐私政策！", ShadowToast.getTextOfLatestToast())
        login.findViewById<CheckBox>(R.id.info).isChecked = true
        click(login, R.id.login_wx)
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())

        val cancelled = open(WXEntryActivity::class.java, weChatAnswers("", BaseResp.ErrCode.ERR_USER_CANCEL))
        // A cancelled answer closes only the entry activity, and the login screen stays open.
        assertTrue(cancelled.isFinishing && !login.isFinishing)
        val entry = open(WXEntryActivity::class.java, weChatAnswers("wx-code-1"))
        // A granted code runs the token, profile and backend chain. The login screen closes as
        // well, and the user is a WeChat one.
        waitFor("login") { entry.isFinishing }
        assertTrue(login.isFinishing)
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        val user = NetConstant.getUserinfoBean()
        assertTrue(user.nickname.startsWith("微信用户"))
        assertEquals(user.token, HnPrefUtils.getString("TOKEN", ""))
        assertTrue(texts(main.window.decorView).containsAll(listOf(user.nickname, "ID：" + user.id)))
    }

    @Test
    fun refreshFillsTheDashboardsFromTheBackendWhichKeepsCityAndLicenceClass() {
        installed()
        val user = login()
        // What the practice and exam screens send: a wrong 科一 answer and an exam, a wrong and a right 科四 answer.
        user.course = "kemu1"
        // blockingFirst waits for each backend answer before the test goes on.
        HttpMain.do_question(1, "B", 1, "1,31", "驾驶证申领,判断题", "39", "2", "1", 0).blockingFirst()
        HttpMain.do_examination(0, 600_000, 92, 46, 4, 50).blockingFirst()
        user.course = "kemu4"
        HttpMain.do_question(119, "A", 1, "11,33", "违法案例,多选题", "43", "3", "3", 0).blockingFirst()
        HttpMain.do_question(121, "A", 0, "11,32", "违法案例,单选题", "43", "2", "2", 0).blockingFirst()
        user.course = "kemu1"

        val main = open(MainActivity::class.java)
        val home = main.kemu1fragment!!.requireView()
        // The 科一 home shows 1 of 116 answered, the 92-point exam and one item on the badge.
        waitFor("refresh") { home.findViewById<TextView>(R.id.order_num).text == "1/116" }
        assertEquals(listOf("92分", "1"), listOf(R.id.simulate_num, R.id.badge).map { home.findViewById<TextView>(it).text.toString() })
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        nav.selectedItemId = R.id.navigation_welfare
        idle()
        val home4 = main.homefragment!!.requireView()
        // The welfare tab holds the 科四 home, which shows two of 64 answered, no exam score and one
        // badge item.
        assertEquals(listOf("2/64", "0分", "1"), listOf(R.id.order_num, R.id.simulate_num, R.id.badge).map { home4.findViewById<TextView>(it).text.toString() })
        nav.selectedItemId = R.id.navigation_mine
        idle()
        // Mine shows one exam taken and an average of 92.
        assertEquals(listOf("1", "92"), listOf(text(main, R.id.answers_num), text(main, R.id.average_score)))

        nav.selectedItemId = R.id.navigation_home
        idle()
        main.kemu1fragment!!.requireView().findViewById<View>(R.id.home_address).performClick()
        clickText((follow(main)).window.decorView, "成都")
        // The chosen city is saved on the backend, as a fresh init() returns it.
        waitFor("city kept") { HttpMain.init().blockingFirst().data.city == "成都" }

        nav.selectedItemId = R.id.navigation_mine
        idle()
        clickText(main.window.decorView, "切换题库：小车")
        val carType = follow(main)
        clickText(carType.window.decorView, "货车")
        click(carType, R.id.commit)
        // Switching the question bank to 货车 saves cx as hc and keeps the earlier city.
        waitFor("class kept") { HttpMain.init().blockingFirst().data.cx == "hc" }
        assertEquals("成都", HttpMain.init().blockingFirst().data.city)
    }

    @Test
    fun logOutInTheSettingsMakesTheAppAGuestAgain() {
        installed()
        var main = mine()
        clickText(main.window.decorView, "设置")
        // A guest's settings screen has no 退出登录 entry.
        assertFalse(texts(follow(main).window.decorView).contains("退出登录"))
        val user = login()
        HttpMain.do_question(1, "A", 0, "1,31", "驾驶证申领,判断题", "39", "2", "1", 0).blockingFirst()
        main = mine()
        val home = main.kemu1fragment!!.requireView().findViewById<TextView>(R.id.order_num)
        waitFor("refresh") { home.text == "1/116" }
        clickText(main.window.decorView, "设置")
        val settings = follow(main)
        assertTrue(texts(settings.window.decorView).containsAll(listOf("退出登录", "注销账户")))
        clickText(settings.window.decorView, "退出登录")
        // In this confirm dialog, the positive button keeps the user signed in and the negative
        // button logs out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(user.id, NetConstant.getUserinfoBean().id)
        clickText(settings.window.decorView, "退出登录")
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(settings.isFinishing)
        // Logging out clears the id, closes settings and shows the guest prompts on mine.
        assertEquals("", NetConstant.getUserinfoBean().id)
        assertTrue(texts(main.window.decorView).containsAll(listOf("立即登录", "登录体验更多学习功能")))
        resume(main)
        // After resume, the home count falls back to 0/116.
        assertEquals("0/116", home.text)
    }

    @Test
    fun deletingTheAccountNeedsAReasonAndAConfirmationThenTheBackendForgetsTheUser() {
        installed()
        login()
        val main = mine()
        clickText(main.window.decorView, "设置")
        val settings = follow(main)
        clickText(settings.window.decorView, "注销账户")
        // Peeking keeps the for-result request, so its intent can be replayed into settings at the
        // end.
        val started = shadowOf(settings).peekNextStartedActivityForResult()
        val zhuxiao = follow(settings) as FragmentActivity
        zhuxiao.findViewById<TextView>(R.id.ed_mark).text = "不再需要了"
        // The counter shows characters typed out of 200. Five is below the 10-character minimum,
        // so commit only shows a toast and opens no dialog.
        assertEquals("5/200", text(zhuxiao, R.id.num))
        click(zhuxiao, R.id.commit)
        assertEquals("请输入注销原因，不少于10个字", ShadowToast.getTextOfLatestToast())
        assertEquals(null, dialog(zhuxiao))
        zhuxiao.findViewById<TextView>(R.id.ed_mark).text = "已经考完驾照，不再需要了"
        click(zhuxiao, R.id.commit)
        idle()
        // A 12-character reason passes, and 确定注销 in the confirm dialog sends the deletion.
        clickText(dialog(zhuxiao)!!.requireView(), "确定注销")
        waitFor("deletion") { zhuxiao.isFinishing }
        assertEquals("", NetConstant.getUserinfoBean().id)
        assertTrue(texts(main.window.decorView).contains("立即登录"))
        // Delivering the deletion screen's result to settings closes settings too.
        shadowOf(settings).receiveResult(started.intent, shadowOf(zhuxiao).resultCode, null)
        assertTrue(settings.isFinishing)
        // materialize turns the failure into a value that blockingFirst returns instead of
        // throwing, and a request made after the deletion is refused with 401.
        val answer = HttpMain.init().materialize().blockingFirst().error as ApiException
        assertEquals(401, answer.getmErrorCode())
    }
}
