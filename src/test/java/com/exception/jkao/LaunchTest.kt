/*
 * Drives the app's launch paths under Robolectric. It covers the first-launch agreement dialog and
 * its two links, picking a licence class and a city before reaching the main screen, refusing the
 * agreement, switching bottom tabs as a guest, and a second launch that skips the setup. Each test
 * chains AppTest helpers in the order a user would act: it opens an activity, follows the activity
 * that one started, and waits on the main looper until a condition holds before asserting.
 */
package com.exception.jkao

import android.widget.TextView
import com.exception.jkao.common.util.HnPrefUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.ui.MainActivity
import com.exception.jkao.ui.activity.CarTypeActivity
import com.exception.jkao.ui.activity.CityListActivity
import com.exception.jkao.ui.activity.SplashActivity
import com.exception.jkao.ui.activity.WebViewCommonActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** First launch: agreement, licence class and city, the main screen; and a second launch. */
class LaunchTest : AppTest() {

    @Test
    fun firstLaunchAgreementThenLicenceClassAndCityThenMainScreen() {
        val splash = open(SplashActivity::class.java)
        val agreement = dialog(splash)!!
        tapLink(agreement.requireView().findViewById(R.id.info), "《用户协议》")
        // Each link tap starts an activity, and nextStartedActivity consumes that intent. The
        // second check therefore sees only the start made by the privacy link, not the one left
        // over from the agreement link.
        assertEquals(WebViewCommonActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        tapLink(agreement.requireView().findViewById(R.id.info), "《隐私政策》")
        assertEquals(NetConstant.privacy, shadowOf(splash).nextStartedActivity.getStringExtra("url"))

        // Accepting triggers the splash screen's routing work. runServices and the wait let that
        // start happen first; peekNextStartedActivity only looks at the intent, so follow can
        // still take it afterwards.
        agreement.requireView().findViewById<TextView>(R.id.double_text).performClick()
        runServices()
        waitFor("routing") { shadowOf(splash).peekNextStartedActivity() != null }
        val carType = follow(splash) as CarTypeActivity
        // The commit button stays disabled until a class is picked. Picking 货车 updates the type
        // label, and after commit the stored user info's cx reads "hc".
        assertFalse(carType.findViewById<TextView>(R.id.commit).isEnabled)

        clickText(carType.window.decorView, "货车")
        assertEquals("当前类型：货车", text(carType, R.id.type_text))
        click(carType, R.id.city)
        val cities = follow(carType) as CityListActivity
        assertTrue(texts(cities.window.decorView).containsAll(listOf("热门城市", "北京", "长沙", "A")))
        // The search matches pinyin as well as characters: "hang" leaves only 杭州 in the result
        // list, and "郑" leaves only 郑州.
        cities.findViewById<TextView>(R.id.ed_search).text = "hang"
        assertEquals(listOf("杭州"), texts(cities.findViewById(R.id.rec_search)))
        cities.findViewById<TextView>(R.id.ed_search).text = "郑"
        assertEquals(listOf("郑州"), texts(cities.findViewById(R.id.rec_search)))
        // Choosing a search result finishes the city list and writes the name back into the
        // car-type screen's city field.
        clickText(cities.findViewById(R.id.rec_search), "郑州")
        assertTrue(cities.isFinishing)
        assertEquals("郑州", text(carType, R.id.city))

        click(carType, R.id.commit)
        assertEquals("hc", NetConstant.getUserinfoBean().cx)
        val main = follow(carType) as MainActivity
        assertTrue(texts(main.window.decorView).contains("郑州"))
    }

    @Test
    fun refusingTheAgreementClosesTheApp() {
        val splash = open(SplashActivity::class.java)
        dialog(splash)!!.requireView().findViewById<TextView>(R.id.refuse).performClick()
        waitFor { splash.isFinishing }
        // Refusing must leave the first-login flag at its default of true, so the next launch is
        // still treated as the first one.
        assertTrue(HnPrefUtils.getFirstLogin(RuntimeEnvironment.getApplication(), "USER_IS_FIRST_LOGIN", true))
    }

    @Test
    fun tabsShowTheGuestDashboardsAndKeepTheirState() {
        // installed() sets the app up so that MainActivity can be opened directly. The welfare tab
        // fills in asynchronously, hence the wait. Going back to home checks that the first tab
        // still shows 0/116.
        installed()
        val main = open(MainActivity::class.java)
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        assertTrue(texts(main.window.decorView).contains("0/116"))
        nav.selectedItemId = R.id.navigation_welfare
        waitFor { texts(main.window.decorView).contains("0/64") }
        nav.selectedItemId = R.id.navigation_mine
        assertTrue(texts(main.window.decorView).containsAll(listOf("立即登录", "切换题库：小车")))
        nav.selectedItemId = R.id.navigation_home
        assertTrue(texts(main.window.decorView).contains("0/116"))
    }

    /**
     * Both fragments must already exist, or the !! throws. The second-launch test makes sure of
     * this by going to the welfare tab and back before calling this.
     */
    private fun homeCities(main: MainActivity) =
        listOf(main.kemu1fragment!!, main.homefragment!!).map { it.requireView().findViewById<TextView>(R.id.home_address).text.toString() }

    @Test
    fun secondLaunchGoesToTheMainScreenAndTheCityChangesOnBothHomeTabs() {
        installed(city = "北京")
        val splash = open(SplashActivity::class.java)
        waitFor("routing") { shadowOf(splash).peekNextStartedActivity() != null }
        val main = follow(splash) as MainActivity
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_welfare
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_home
        // The round trip through the welfare tab creates both home fragments. idle() lets their
        // address labels be filled before they are read.
        idle()
        assertEquals(listOf("北京", "北京"), homeCities(main))

        // Tapping the city label on the home tab opens the city list. Choosing 成都 there must
        // update the stored user info and both fragments' labels without reopening either of them.
        clickText(main.window.decorView, "北京")
        val cities = follow(main) as CityListActivity
        clickText(cities.window.decorView, "成都")
        assertEquals("成都", NetConstant.getUserinfoBean().city)
        assertEquals(listOf("成都", "成都"), homeCities(main))
    }
}
