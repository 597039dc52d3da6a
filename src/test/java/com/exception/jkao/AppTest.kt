package com.exception.jkao

import android.app.Activity
import android.app.IntentService
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.exception.jkao.common.bean.PayMsg
import com.exception.jkao.common.bean.UsersBean
import com.exception.jkao.common.util.HnPrefUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.HttpMethods
import com.exception.jkao.ui.MainActivity
import com.exception.jkao.ui.activity.LoginActivity
import com.exception.jkao.ui.activity.SplashActivity
import com.exception.jkao.ui.activity.VipByActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/**
 * Shared set-up of the tests: the backend stand-in on loopback (where the base_url setting points) and helpers
 * that drive the app's own screens as a user would.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        /**
         * Started on first use and then shared by every test in the run, so records on it pile up
         * across tests; the port has to be the one the base_url setting points at on loopback.
         */
        val server: BackendServer by lazy { BackendServer.start(8765) }
        /**
         * Each login takes the next number, so no two sign-ins in a run land on the same user on
         * the server.
         */
        private var phone = 13800000000L
    }

    @Before
    fun startOver() {
        // Read only so the lazy server is up before the app's first request.
        server
        // The app is new for every test, but NetConstant is an object that outlives it.
        NetConstant.userinfoBean = UsersBean.DataBean()
        // Worked out again for each test, since a value set by an earlier test would otherwise
        // stay in the object.
        NetConstant.ISOPENVIP = if (SplashActivity.isShowAd(1)) 1 else 0
    }

    private val screens = ArrayList<ActivityController<out Activity>>()

    /** Takes down the screens a test left open, so none stays subscribed to EventBus (which outlives the app). */
    @After
    fun closeScreens() {
        // Newest first, as a back stack is taken down; screens already destroyed by back() are
        // skipped.
        for (s in screens.reversed()) if (!s.get().isDestroyed) {
            // A screen that is already paused or stopped may refuse these steps; destroy must
            // still run.
            runCatching { s.pause().stop() }
            s.destroy()
        }
        screens.clear()
    }

    /** Starts an activity the way the system would (created, started, resumed, visible). */
    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().also { screens.add(it) }.get()

    /**
     * Finds only screens started through open(); any other activity throws NoSuchElementException.
     */
    private fun screen(activity: Activity) = screens.first { it.get() === activity }

    /** Presses back; a screen that finishes is taken down as the system would. */
    fun back(activity: Activity) {
        activity.onBackPressed()
        // A back press that only closed something, such as a dialog, leaves the screen up and
        // untouched.
        if (activity.isFinishing) screen(activity).pause().stop().destroy()
    }

    /** Shows again a screen that another one covered (paused, then resumed). */
    fun resume(activity: Activity) {
        screen(activity).pause().resume()
    }

    /** Makes the screen again from its saved state, as a rotation does. */
    fun recreate(activity: Activity): Activity = screen(activity).recreate().get()

    /** Runs block while the app's requests wait, as on a slow network; they go out at the returned scheduler's triggerActions(). */
    fun held(block: () -> Unit): TestScheduler {
        // Only requests subscribed inside block land on this scheduler and stay there after the
        // handler is reset. Requests made later go out at once, and the finally resets the handler
        // even when block throws.
        val network = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { network }
        try { block() } finally { RxJavaPlugins.setIoSchedulerHandler(null) }
        return network
    }

    /** Follows the intent the activity last started. */
    fun follow(from: Activity): Activity {
        // Taking the intent removes it from the queue, so each started screen can be followed only
        // once.
        val intent = shadowOf(from).nextStartedActivity ?: error("nothing started from $from")
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    fun waitFor(what: String = "condition", condition: () -> Boolean) {
        // Ten seconds of wall time in all; each round idles the looper first so answers already
        // posted are handled before the check.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) error("timed out waiting for $what")
            // Gives the network threads time to post their answers.
            Thread.sleep(20)
        }
    }

    /** Runs the services the app started (the importers), as the system would. */
    fun runServices() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            // Loops until the queue is empty, so a service started by another service runs as
            // well; each runs to its end on this thread.
            val intent = app.nextStartedService ?: return
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<IntentService>
            Robolectric.buildIntentService(cls, intent).create().handleIntent()
        }
    }

    /** A first launch that is past the agreement, with the bank imported and a licence class chosen. */
    fun installed(cx: String = "xc", city: String = "北京") {
        // Marks the agreement as accepted, so the launch skips it.
        HnPrefUtils.setFirstLogin(RuntimeEnvironment.getApplication(), "USER_IS_FIRST_LOGIN", false)
        RuntimeEnvironment.getApplication().startService(Intent().setClassName(RuntimeEnvironment.getApplication(), "com.exception.jkao.service.ImportTopicService"))
        RuntimeEnvironment.getApplication().startService(Intent().setClassName(RuntimeEnvironment.getApplication(), "com.exception.jkao.service.ImportCityService"))
        runServices()
        // Set after the importers ran. The bean carries only a licence class and a city.
        NetConstant.userinfoBean = UsersBean.DataBean().also { it.cx = cx; it.city = city }
    }

    /** Signs in by phone through LoginActivity, reading the code from the stand-in's console. */
    fun login(): UsersBean.DataBean {
        val mobile = (phone++).toString()
        // Kept so a second login in the same test waits for the new user, not the one already
        // signed in.
        val before = NetConstant.getUserinfoBean().id
        val login = open(LoginActivity::class.java)
        login.findViewById<TextView>(R.id.ed_phone).text = mobile
        // The code must be read before login is tapped; smsCode does the get_code tap itself while
        // the console is captured.
        login.findViewById<TextView>(R.id.ed_code).text = smsCode(mobile) { click(login, R.id.get_code) }
        click(login, R.id.info)
        click(login, R.id.login)
        waitFor("login") { NetConstant.getUserinfoBean().id.let { !it.isNullOrEmpty() && it != before } }
        return NetConstant.getUserinfoBean()
    }

    /** Opens the main screen on its 我的 tab. */
    fun mine(): MainActivity {
        val main = open(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_mine
        // Lets the tab's fragment be made before the caller looks at it.
        idle()
        return main
    }

    /** The code the stand-in texts to the number when send asks for one (read from its console). */
    fun smsCode(mobile: String, send: () -> Unit): String {
        val out = System.out
        val console = ByteArrayOutputStream()
        // Autoflush makes each printed line visible to the waiting loop. System.out is put back in
        // the finally, even after a timeout.
        System.setOut(PrintStream(console, true))
        try {
            send()
            waitFor("sms code") { console.toString().contains(mobile) }
        } finally {
            System.setOut(out)
        }
        // Expects a line of the form "<mobile>: <digits>", and fails on the !! if no code follows
        // the number.
        return Regex("$mobile: (\\d+)").find(console.toString())!!.groupValues[1]
    }

    /**
     * Buys the VIP package of the given level on VipByActivity (signed in, Alipay). Only this test's call on the
     * stand-in pays the order; the payment app's return (PayMsg(1)) then makes the app ask query_order and reload
     * the user, whose level the server raised.
     */
    fun buyVip(level: Int) {
        // Built directly, not through open(), so closeScreens never sees it; it is taken down by
        // hand below.
        val screen = Robolectric.buildActivity(VipByActivity::class.java).setup()
        val by = screen.get()
        val rec = by.findViewById<RecyclerView>(R.id.rec_vip)
        waitFor("packages") { (rec.adapter?.itemCount ?: 0) > 0 }
        // The row is chosen by level but tapped by its name, so two packages sharing a name give
        // the first one shown.
        clickText(rec, (rec.adapter as VipByActivity.VipTypeAdapter).data.first { it.level == level }.name)
        click(by, R.id.commit)
        idle()
        val alipay = dialog(by)!!.requireView().findViewById<View>(R.id.pay_zhifubao)
        waitFor("pay ways") { alipay.isShown }
        // Cleared so the toast waited for comes from this tap.
        ShadowToast.reset()
        alipay.performClick()
        // The order exists on the server once this toast shows; only then does orderid hold its
        // number.
        waitFor("unpaid order") { ShadowToast.showedToast("支付失败") }
        // orderid is a private Int field of the screen. check fails if the server does not know
        // that order.
        check(server.markPaid(VipByActivity::class.java.getDeclaredField("orderid").apply { isAccessible = true }.getInt(by)))
        EventBus.getDefault().post(PayMsg(1))
        // Finishing comes after query_order and the user reload.
        waitFor("level $level") { by.isFinishing }
        // Destroyed so the screen stops taking EventBus posts.
        screen.pause().stop().destroy()
    }

    /** Waits until no backend call is under way and the answers have been handled on the main thread. */
    fun settle() {
        // The cast fails if retrofit was built on another call factory.
        val calls = (HttpMethods.getInstance().retrofit.callFactory() as OkHttpClient).dispatcher()
        var quiet = 0
        // The count must be zero on three checks in a row. A call started by an answer handled on
        // the main thread is then seen before the network counts as quiet.
        waitFor("backend calls") { quiet = if (calls.runningCallsCount() == 0) quiet + 1 else 0; quiet >= 3 }
    }

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** Taps the shown text, or the nearest view around it that takes taps. */
    fun clickText(root: View, text: String) {
        // Only shown views match, and the first one in depth-first order wins.
        var view: View? = find(root) { it is TextView && it.isShown && it.text.toString() == text } ?: error("no \"$text\" shown")
        // Climbs to the nearest ancestor with a click listener, such as a list row.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        (view ?: error("\"$text\" takes no tap")).performClick()
    }

    /**
     * Depth-first, with a parent checked before its children.
     */
    fun find(root: View, match: (View) -> Boolean): View? {
        if (match(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), match)?.let { return it }
        return null
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Every text shown under the view, after the screen has been laid out. */
    fun texts(root: View): List<String> {
        idle()
        return shownTexts(root)
    }

    private fun shownTexts(root: View): List<String> = when {
        // A hidden view hides its whole subtree, even children marked visible.
        !root.isShown -> emptyList()
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { shownTexts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The dialog added last; null when none is up.
     */
    fun dialog(activity: FragmentActivity): DialogFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()

    /** Taps the link of a text (a ClickableSpan) that starts with the given words. */
    fun tapLink(view: TextView, words: String) {
        val text = view.text as Spanned
        val span = text.getSpans(0, text.length, ClickableSpan::class.java)
            .first { text.substring(text.getSpanStart(it), text.getSpanEnd(it)).startsWith(words) }
        span.onClick(view)
    }
}
