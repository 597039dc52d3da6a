/*
 * Drives the subject-one home screen. It wires the entry buttons to their activities, fills a
 * rotating banner, and shows the answered count, error badge and best score for the user's current
 * cx. initView runs the setup in a fixed order: status-bar padding, EventBus registration, click
 * wiring, banner, question total, user stats, hiding paid entries when ISOPENVIP is 0, then a
 * share-config request. Stats come from the logged-in user's info or, otherwise, from local
 * LitePal records, and they are reloaded each time the fragment is shown again. The companion
 * holds the question total that setUseData prints, and a VIP router that needs only a Context.
 */
package com.exception.jkao.ui.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.exception.jkao.R
import com.exception.jkao.common.NavigationHelper
import com.exception.jkao.common.base.BaseFragment
import com.exception.jkao.common.bean.AnswerRecordBean
import com.exception.jkao.common.bean.CityMsg
import com.exception.jkao.common.bean.ExamBean
import com.exception.jkao.common.bean.FindBean
import com.exception.jkao.common.bean.TopicBean
import com.exception.jkao.common.bean.UserMsg
import com.exception.jkao.common.util.HnUiUtils
import com.exception.jkao.common.util.HnUtils
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.common.util.UpdateUtil
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.MainActivity
import com.exception.jkao.ui.activity.BeforeTwoHourActivity
import com.exception.jkao.ui.activity.CityListActivity
import com.exception.jkao.ui.activity.CollectionActivity
import com.exception.jkao.ui.activity.ExamActivity
import com.exception.jkao.ui.activity.FindActivity
import com.exception.jkao.ui.activity.FullMarkActivity
import com.exception.jkao.ui.activity.IconAcitivity
import com.exception.jkao.ui.activity.OrderPracticeActivity
import com.exception.jkao.ui.activity.RankActivity
import com.exception.jkao.ui.activity.RealexamActivity
import com.exception.jkao.ui.activity.SpecialPracticeActivity
import com.exception.jkao.ui.activity.StrengthenPracticeActivity
import com.exception.jkao.ui.activity.ThreeDayActivity
import com.exception.jkao.ui.activity.VipActivity
import com.exception.jkao.ui.activity.VipByActivity
import com.zhouwei.mzbanner.MZBannerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

import q.rorbin.badgeview.QBadgeView

class Kemu1fragment : BaseFragment(), View.OnClickListener {

    /**
     * Set by updateApk and read back inside its handler callback to show the update dialog; it
     * stays null until the first check.
     */
    var updateUtil: UpdateUtil? = null
    /**
     * Built on first access with the fragment's context, so it should only be touched while the
     * fragment is attached.
     */
    val badgeView by lazy { QBadgeView(context) }

    override fun getLayoutId(): Int {
        return R.layout.layout_kemu1fragment;
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Adds top padding equal to the status-bar height, so the top bar's content starts below
        // the status bar.
        requireView().findViewById<RelativeLayout>(R.id.rel_top)
            .setPadding(0, ScreenUtils.getStatusBarHeight(requireActivity()), 0, 0)
        // Paired with unregister in onDestroy. EventBus rejects a subscriber with no @Subscribe
        // method, and updateUser supplies one.
        EventBus.getDefault().register(this)
        val userinfoBean = NetConstant.getUserinfoBean();

        // Without user info, the city label keeps its layout default.
        if (userinfoBean != null) {
            requireView().findViewById<TextView>(R.id.home_address).text = userinfoBean.city
        }
        // The fragment is the only listener for all entries, and onClick tells them apart by
        // comparing the clicked view.
        requireView().findViewById<TextView>(R.id.home_address).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.home_skill).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.order_practice).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.simulate_practice).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.home_vip).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.home_500).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.order_practice).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.home_special_practice).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.home_strengthen_practice)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.home_wrong_topic).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.home_rank).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.simulate_practice).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.home_test2).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.home_test3).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.home_test4).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.home_examination_room).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.find).setOnClickListener(this)

        initBanner()
        totalCount = getTotal()
        initUser()
        // An ISOPENVIP of 0 hides every paid entry point. INVISIBLE keeps their space, so the rest
        // of the layout does not shift.
        if (NetConstant.ISOPENVIP == 0) {
            requireView().findViewById<TextView>(R.id.home_vip).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.home_500).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.jingxuan).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.lay_vip).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.home_examination_room).visibility =
                View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.zhekou).visibility = View.INVISIBLE
        }
        getShare()
    }

    /**
     * Returns at once for a logged-in user. Otherwise IsOldVipObserver decides from the response
     * whether to show the login hint.
     */
    private fun isOldVip() {//oldUser
        if (isLogin()) return
        HttpMain.get_oldUser().compose(RxScheduler.Obs_io_main()).subscribe(IsOldVipObserver(this, context))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUser(msg: UserMsg){
    }

    /**
     * Reloads the total and the three stats. It is called from initView and whenever the fragment
     * becomes visible again.
     */
    fun initUser() {

        // Recounted on every refresh, so the total follows the current cx filter rather than the
        // value from the first load.
        totalCount = getTotal()

        // A logged-in user gets stats from the user info, whose fields are already ints.
        if (isLogin()) {
            val answerNum = NetConstant.getUserinfoBean().one_total
            val errorNum = NetConstant.getUserinfoBean().one_err
            val maxScore  = NetConstant.getUserinfoBean().one_maxscore

            setUseData(answerNum, errorNum, maxScore)

            (activity as MainActivity).minefragment?.updateTopicInfo()
            requireView().findViewById<TextView>(R.id.home_address).text =
                NetConstant.getUserinfoBean().city

        } else {
            // Offline path: every kemu1 answer record whose cx contains the user's cx counts as
            // answered. Because of the surrounding % wildcards, a stored cx that only contains the
            // current one also matches.
            val answerBeans = LitePal.where(
                "course = ? and cx like ?",
                "kemu1",
                "%" + NetConstant.getUserinfoBean().cx + "%"
            ).find(
                AnswerRecordBean::class.java
            )
            val answerNum = answerBeans.size
            // Errors are the subset whose lastAnsewer column equals "1"; that value is passed as a
            // string bind argument.
            val answerBeanError = LitePal.where(
                "course = ? and cx like ? and lastAnsewer = ?",
                "kemu1",
                "%" + NetConstant.getUserinfoBean().cx + "%", "1"
            ).find(
                AnswerRecordBean::class.java
            )
            val errorNum = answerBeanError.size

            // Ordering by score desc puts the best exam first. findFirst yields null when no
            // matching exam exists.
            val maxScoreBean = LitePal.where(
                "course = ? and cx like ?",
                "kemu1",
                "%" + NetConstant.getUserinfoBean().cx + "%"
            ).order("score desc").findFirst<ExamBean>(ExamBean::class.java)


            // With no exam record, the best score falls back to 0 and shows as "0分".
            setUseData(answerNum, errorNum, maxScoreBean?.score?:0)
        }
    }

    /**
     * Writes answered over total, so 12 answered of 1300 gives "12/1300", then the best score with
     * 分. The error badge shows the count and is hidden at 0, keeping its space.
     */
    private fun setUseData(answerNum: Int, errorNum: Int, maxScore: Int) {

        requireView().findViewById<TextView>(R.id.order_num).text = "${answerNum}/${totalCount}"
        requireView().findViewById<TextView>(R.id.simulate_num).text = "${maxScore}分"
        requireView().findViewById<TextView>(R.id.badge).visibility =
            if (errorNum == 0) View.INVISIBLE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.badge).text = "${errorNum}"
    }

    /**
     * Builds three fixed pages from the server base URL and rotates them every 5000 ms. The first
     * page only sets jumpType 1 and an icon, while the other two carry a name and a web-page url.
     */
    private fun initBanner() {
        requireView().findViewById<MZBannerView>(R.id.banner).setDelayedTime(5000);
        val list = mutableListOf<FindBean.DataBean>()
        FindBean.DataBean().apply {
            jumpType = 1
            icon = NetConstant.BASE_URL + "Apps/Index/Static/images/banner5.png"
        }.also {
            list.add(it)
        }

        FindBean.DataBean().apply {
            name = "驾考报名须知"
            icon = NetConstant.BASE_URL + "Apps/Index/Static/images/banner1.png"
            url = NetConstant.BASE_URL + "Index/index/bmxz"
        }.also {
            list.add(it)
        }
        FindBean.DataBean().apply {
            name = "学车考试流程"
            icon = NetConstant.BASE_URL + "Apps/Index/Static/images/banner2.png"
            url = NetConstant.BASE_URL + "Index/index/xckslc"
        }.also {
            list.add(it)
        }
        // Each page is rendered by Secondfragment.BannerViewHolder, so both fragments share the
        // same page view.
        requireView().findViewById<MZBannerView>(R.id.banner)
            .setPages(list) { Secondfragment.BannerViewHolder() }
    }

    override fun onClick(v: View?) {
        // Every entry except city, VIP and discover sets the shared user info's course to kemu1
        // before opening, so screens that read that course see subject one.
        if (v != requireView().findViewById<TextView>(R.id.home_address) && v != requireView().findViewById<TextView>(
                R.id.home_vip
            ) && v != requireView().findViewById<TextView>(R.id.find)
        ) {
            NetConstant.getUserinfoBean().course = "kemu1"
        }
        // Views are looked up again on each click. The first branch whose view equals v wins, and
        // a view matching no branch does nothing.
        when (v) {
            requireView().findViewById<TextView>(R.id.find) -> {
                openActivity(FindActivity::class.java)
            }

            requireView().findViewById<TextView>(R.id.home_address) -> {//切换城市
                openActivity(CityListActivity::class.java)
            }

            requireView().findViewById<TextView>(R.id.home_skill) -> { //常见技巧
                openActivity(IconAcitivity::class.java)
            }

            requireView().findViewById<TextView>(R.id.home_vip) -> {
                toVip(context)
            }

            requireView().findViewById<TextView>(R.id.home_500) -> {//进入500题
                NavigationHelper.to_500(context)
            }

            requireView().findViewById<LinearLayout>(R.id.order_practice) -> {//顺序
                openActivity(OrderPracticeActivity::class.java)
            }

            requireView().findViewById<TextView>(R.id.home_special_practice) -> {
                openActivity(SpecialPracticeActivity::class.java)
            }

            requireView().findViewById<TextView>(R.id.home_strengthen_practice) -> {// 强化练习
                openActivity(StrengthenPracticeActivity::class.java)
            }

            requireView().findViewById<TextView>(R.id.home_wrong_topic) -> {// 错题
                openActivity(CollectionActivity::class.java)
            }

            requireView().findViewById<TextView>(R.id.home_rank) -> {// 排行
                openActivity(RankActivity::class.java)
            }

            requireView().findViewById<LinearLayout>(R.id.simulate_practice) -> {// 模拟考试
                openActivity(ExamActivity::class.java)
            }

            requireView().findViewById<LinearLayout>(R.id.home_test2) -> {// 三日冲刺

                // A level below 2 opens VipByActivity instead of the sprint page. The same gate
                // guards home_test3 and home_examination_room, while home_test4 opens for every
                // level.
                if (NetConstant.getUserinfoBean().level < 2) {
                    openActivity(VipByActivity::class.java)
                } else {
                    openActivity(ThreeDayActivity::class.java)
                }
            }

            requireView().findViewById<LinearLayout>(R.id.home_test3) -> {// 考前2小时

                if (NetConstant.getUserinfoBean().level < 2) {
                    openActivity(VipByActivity::class.java)
                } else {
                    openActivity(BeforeTwoHourActivity::class.java)
                }
            }

            requireView().findViewById<LinearLayout>(R.id.home_test4) -> {// 满分稳过
                openActivity(FullMarkActivity::class.java)
            }

            requireView().findViewById<TextView>(R.id.home_examination_room) -> {// 模拟考场
                if (NetConstant.getUserinfoBean().level < 2) {
                    openActivity(VipByActivity::class.java)
                } else {
                    openActivity(RealexamActivity::class.java)
                }
            }
        }
    }

    /**
     * Runs the update check on a new thread. The handler is made on the calling thread and gets
     * its messages: what == MSG_UPDATE shows the update dialog, anything else means no update.
     */
    private fun updateApk(showDialog: Boolean) {

        // Each call replaces the stored UpdateUtil. The callback reads the field, so it acts on
        // whichever instance was set last.
        updateUtil = UpdateUtil(
            activity,
            Handler(
                Handler.Callback { msg ->
                    if (msg.what == UpdateUtil.MSG_UPDATE) {
                        updateUtil?.showUpdataDialog()

                    } else {
                        // The up-to-date notice appears only when showDialog is true, so a silent
                        // check shows nothing when there is no update.
                        if (showDialog) {
                            val builder =
                                AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT) //先得到构造器

                            builder.setTitle("版本 " + HnUtils.getVersionName(context)) //设置对话框标题
                                .setMessage("当前为最新版本!") //设置显示的内容
                                .setPositiveButton("确定", null)
                            val dialog = builder.create()
                            dialog.show()
                            UpdateUtil.dialogShowcenter(dialog, getActivity())
                        }
                    }
                    // Returning false lets the Handler's own handleMessage run after this
                    // callback.
                    false
                })
        )
        Thread(updateUtil).start()
    }

    /**
     * Shows the chosen city name. A message without a city list bean leaves the label unchanged.
     */
    fun updateCity(msg: CityMsg) {
        val cityListBean = msg.cityListBean
        if (cityListBean != null) {
            requireView().findViewById<TextView>(R.id.home_address).text = cityListBean.city_cn
        }
    }

    /**
     * Runs on every view setup; the observer stores the returned share settings in preferences.
     */
    private fun getShare() {
        HttpMain.get_sharecof().compose(RxScheduler.Obs_io_main())
            .subscribe(GetShareObserver(context))
    }

    /**
     * Fragments switched by show and hide are not recreated, so the stats are reloaded each time
     * this one is shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initUser()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {

        /**
         * Lives in the companion, so every instance shares it and it persists until the process
         * ends. getTotal fills it, and setUseData reads it.
         */
        var totalCount: Int = 0
        /**
         * Counts kemu1 questions whose cx contains the current user's cx. The pattern is a bound
         * argument, while kemu1 is written into the SQL literally.
         */
        fun getTotal(): Int {
            return LitePal.where(
                "cx like ? AND course ='kemu1'",
                "%${NetConstant.getUserinfoBean().cx}%"
            ).count(TopicBean::class.java)
        }

        /**
         * Only an isvip equal to the string "0" routes to VipByActivity; any other value opens
         * VipActivity.
         */
        fun toVip(context: Context) {
            if (NetConstant.getUserinfoBean().isvip.equals("0")) {
                HnUiUtils.openActivity(
                    context,
                    VipByActivity::class.java
                )
            } else {
                HnUiUtils.openActivity(
                    context,
                    VipActivity::class.java
                )
            }
        }
    }
}
