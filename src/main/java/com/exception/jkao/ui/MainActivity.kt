/*
 * Main screen that switches three tab fragments from a bottom navigation bar, adding each fragment
 * once and then only hiding and showing it. The selected index is saved with the instance state,
 * and after recreation the fragments are found again by tag. Each resume refreshes the user from
 * the server when logged in and pushes the result into the fragments. EventBus city messages
 * update the stored user and the fragments. Back needs two presses within two seconds to exit and
 * may first show a rating dialog.
 */
package com.exception.jkao.ui

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.FragmentTransaction
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.base.BaseBean
import com.exception.jkao.common.bean.CityMsg
import com.exception.jkao.common.bean.UserMsg
import com.exception.jkao.common.bean.UsersBean
import com.exception.jkao.common.util.AppMarketUtils
import com.exception.jkao.common.util.HnToastUtils
import com.exception.jkao.common.util.StatusBarUtil
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.activity.SplashActivity
import com.exception.jkao.ui.dialog.PraiseDialog
import com.exception.jkao.ui.fragment.Homefragment
import com.exception.jkao.ui.fragment.Kemu1fragment
import com.exception.jkao.ui.fragment.Minefragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.rxjava.rxlife.life
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {
    /**
     * 当前选中的Fragment下标
     */
    var mFragmentTag_index = 0

    /**
     * Tags are indexed by mFragmentTag_index, so order matters: 0 Kemu1fragment, 1 Homefragment, 2
     * Minefragment. The same tags find the fragments again after recreation.
     */
    private val FRAGMENT_TAG = arrayOf("Kemu1fragment", "Homefragment", "Minefragment")
    /**
     * Bundle key under which onSaveInstanceState stores the selected tab index.
     */
    protected var CODE_FRAGMENT_KEY = "fragment_tag"

    var kemu1fragment: Kemu1fragment? = null

    var homefragment: Homefragment? = null

    var minefragment: Minefragment? = null
    override fun initView(savedInstanceState: Bundle?) {
        // Registration is needed for the @Subscribe methods below to receive events; it is undone
        // in onDestroy.
        EventBus.getDefault().register(this)
        initTitleBar("")
        titleBar.visibility = View.GONE
        // After recreation the FragmentManager has already restored the fragments, so they are
        // fetched by tag. selectFragment then shows the existing instances instead of adding
        // second copies.
        if (savedInstanceState != null) {
            //恢复已添加的Fragment
            val ft = supportFragmentManager.beginTransaction()
            if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG[0]) != null) {
                kemu1fragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG[0]) as Kemu1fragment?
            }
            if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG[1]) != null) {
                homefragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG[1]) as Homefragment?
            }
            if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG[2]) != null) {
                minefragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG[2]) as Minefragment?
            }
            hideFragment(ft)
            // Restores the tab index saved in onSaveInstanceState, so initFragment reopens the tab
            // that was showing.
            mFragmentTag_index = savedInstanceState.getInt(CODE_FRAGMENT_KEY)
            initFragment()
        } else {
            initFragment()
        }
    }

    private fun initFragment() {
        // A null tint list makes the navigation icons draw in their own colours instead of a
        // shared tint.
        findViewById<BottomNavigationView>(R.id.nav_view).itemIconTintList = null
        // Maps the menu id to a tab index; an unknown id leaves the index unchanged and reselects
        // the current tab. Returning true lets the item show as selected.
        findViewById<BottomNavigationView>(R.id.nav_view).setOnNavigationItemSelectedListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                R.id.navigation_home -> mFragmentTag_index = 0
                R.id.navigation_welfare -> mFragmentTag_index = 1
                R.id.navigation_mine -> mFragmentTag_index = 2
                else -> {
                }
            }
            //选择界面
            selectFragment(mFragmentTag_index)
            true
        }
        // Shows the first tab: index 0 on a fresh start, or the restored index after recreation.
        selectFragment(mFragmentTag_index)
    }

    /**
     * 根据不同的index选择不同的fragment
     *
     * @param index
     */
    private fun selectFragment(index: Int) {
        // Hides every existing fragment, then shows the chosen one, creating and adding it on
        // first use. Example: index 1 the first time creates Homefragment and adds it with tag
        // "Homefragment"; later selections of 1 only show it.
        val ft = supportFragmentManager
                .beginTransaction()
        hideFragment(ft)
        when (index) {

            0 -> {
                if (kemu1fragment == null) {
                    kemu1fragment = Kemu1fragment()
                    ft.add(R.id.content_fragment, kemu1fragment!!, FRAGMENT_TAG[0])
                } else {
                    ft.show(kemu1fragment!!)
                }
                // Tabs 0 and 2 pass true and tab 1 passes false, so the status bar text style
                // follows the tab.
                StatusBarUtil.changeStatusBarTextColorBlack(this,true)
            }
            1 -> {
                if (homefragment == null) {
                    homefragment = Homefragment()
                    ft.add(R.id.content_fragment, homefragment!!, FRAGMENT_TAG[1])
                } else {
                    ft.show(homefragment!!)
                }
                StatusBarUtil.changeStatusBarTextColorBlack(this,false)
            }
            2 -> {
                if (minefragment == null) {
                    minefragment = Minefragment()
                    ft.add(R.id.content_fragment, minefragment!!, FRAGMENT_TAG[2])
                } else {
                    ft.show(minefragment!!)
                }
                StatusBarUtil.changeStatusBarTextColorBlack(this,true)
            }
            else -> {
            }
        }
        // commit schedules the transaction to run asynchronously on the main thread.
        ft.commit()
    }

    /**
     * 隐藏所有fragment
     *
     * @param ft
     */
    private fun hideFragment(ft: FragmentTransaction) {
        // Only fragments already created are hidden; null ones have never been added.
        if (homefragment != null) {
            ft.hide(homefragment!!)
        }
        if (kemu1fragment != null) {
            ft.hide(kemu1fragment!!)
        }
        if (minefragment != null) {
            ft.hide(minefragment!!)
        }

    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so user data is refetched each time the screen returns to the
        // foreground.
        refreshUser()
        if (minefragment != null) {
            // When not logged in, the Mine tab refreshes its topic information from local data.
            if (!isLogin) {
                minefragment!!.updateTopicInfo()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onSaveInstanceState(outState: Bundle) {
        //记录fragment的位置
        outState.putInt(CODE_FRAGMENT_KEY, mFragmentTag_index)
        // The index is written before super so it is saved with the rest of the instance state.
        super.onSaveInstanceState(outState)
    }

    /**
     * Counts calls in its own preferences file and shows the rating dialog when the count modulo 7
     * is 4 (calls 4, 11, 18, ...), the user has not accepted before, and
     * SplashActivity.isShowAd(1) returns true. Accepting opens the app store page and stores
     * good=true, so the dialog never appears again. It returns true when the dialog is shown.
     */
    protected fun showGoodDialog(): Boolean {
        val prefs = getSharedPreferences(
                "good_opinion", Context.MODE_PRIVATE)
        val count = prefs.getInt("times", 0) + 1
        prefs.edit().putInt("times", count).commit()
        val isLike = prefs.getBoolean("good", false)
        if (count % 7 == 4 && !isLike && SplashActivity.isShowAd(1)) {
            val dialog = PraiseDialog {
                AppMarketUtils.gotoMarket(this, packageName)
                prefs.edit().putBoolean("good", true).commit()
            }
            dialog.show(supportFragmentManager)
            return true
        }
        return false
    }

    /**
     * Time of the last counted back press in milliseconds; 0 means no press yet.
     */
    private var mBackPressed: Long = 0
    private val TIME_EXIT = 2000
    override fun onBackPressed() {
        // A second press within TIME_EXIT ms exits. Example: a press at 10000 stores 10000; a
        // press at 11500 gives 12000 > 11500, so the activity finishes.
        if (mBackPressed + TIME_EXIT > System.currentTimeMillis()) {
            super.onBackPressed()
            return
        } else {
            // When the dialog appears, the press returns before the timestamp is updated, so the
            // next press does not count as the second one.
            if (showGoodDialog()) {
                return
            }
            HnToastUtils.showToastShort("再点击一次返回退出程序")
        }
        mBackPressed = System.currentTimeMillis()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUser(msg: UserMsg) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCity(msg: CityMsg) {
        // Messages of type 1 are ignored by this screen.
        if (msg.type == 1) {
            return
        }
        val city = msg.cityListBean
        if (city != null) {
            if (isLogin()) {
                // The server is told the new city only when logged in, and its reply is ignored;
                // the local update below happens either way.
                HttpMain.modify_city(city.city_cn, NetConstant.userinfoBean.getCx()).compose(RxScheduler.Obs_io_main())
                        .subscribe(object : BaseObserver<BaseBean>(context) {
                            override fun toNext(bean: BaseBean) {}
                        })
            }
            //所在城市
            NetConstant.userinfoBean.city = city.city_cn
            // Reassigns the same object so the property setter runs again: it stores the user in
            // preferences and updates the saved TOKEN.
            NetConstant.userinfoBean = NetConstant.userinfoBean
            //初始化用户数据和viwe
            if (homefragment != null) {
                // Only fragments already created receive the new city.
                homefragment!!.updateCity(msg)
            }
            if (kemu1fragment != null) {
                kemu1fragment!!.updateCity(msg)
            }
        }
    }

    private fun refreshUser() {
        // Logged in: fetch the current user. life(this) ties the request to this activity's
        // lifecycle.
        if (isLogin) {
            HttpMain.init()
                    .compose(RxScheduler.Obs_io_main())
                    .life(this)
                    .subscribe(object : BaseObserver<UsersBean>(context) {
                        override fun toNext(bean: UsersBean) {
                            // A level above 0 forces isAdv to 0 on the old user, the fetched user
                            // and the global flag before the new user is stored.
                            if (bean.data.level > 0) {
                                NetConstant.userinfoBean.isAdv = 0
                                bean.data.isAdv = 0
                                NetConstant.ISADV = 0
                            }
                            // Assigning through the property setter stores the fetched user as the
                            // current user.
                            NetConstant.userinfoBean = bean.data
                            //初始化用户数据和viwe
                            if (kemu1fragment != null) {
                                kemu1fragment!!.initUser()
                            }
                            if (homefragment != null) {
                                homefragment!!.initUser()
                            }
                        }
                    })
        } else {
            // Logged out: the fragments reinitialise at once from the locally held user data.
            if (kemu1fragment != null) {
                kemu1fragment!!.initUser()
            }
            if (homefragment != null) {
                homefragment!!.initUser()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so EventBus keeps no reference to the destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
