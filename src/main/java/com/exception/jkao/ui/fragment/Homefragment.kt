/*
 * Drives a home screen for the "kemu4" course. initView wires each tile to onClick, fills a
 * two-slide banner and shows progress through initUser, which takes its counts from the logged-in
 * profile or from local LitePal records. onClick sets the profile's course to "kemu4" before most
 * navigation and sends users below level 2 to VipByActivity from four tiles. initUser runs again
 * each time the fragment is unhidden, so the counts refresh on return. The companion's totalCount
 * is written by initView and initUser and read by setUseData as the denominator of the progress
 * text.
 */
package com.exception.jkao.ui.fragment

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View

import com.exception.jkao.R
import com.exception.jkao.common.NavigationHelper
import com.exception.jkao.common.base.BaseFragment
import com.exception.jkao.common.bean.AnswerRecordBean
import com.exception.jkao.common.bean.CityMsg
import com.exception.jkao.common.bean.ExamBean
import com.exception.jkao.common.bean.FindBean
import com.exception.jkao.common.bean.OldUserBean
import com.exception.jkao.common.bean.ShareBean
import com.exception.jkao.common.bean.TopicBean
import com.exception.jkao.common.util.HnPrefUtils
import com.exception.jkao.common.util.HnUiUtils
import com.exception.jkao.common.util.HnUtils
import com.exception.jkao.common.util.SpannableStringUtils
import com.exception.jkao.common.util.StatusBarUtil
import com.exception.jkao.common.util.UpdateUtil
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.activity.BeforeTwoHourActivity
import com.exception.jkao.ui.activity.CityListActivity
import com.exception.jkao.ui.activity.CollectionActivity
import com.exception.jkao.ui.activity.ExamActivity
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
import com.exception.jkao.ui.dialog.LoginHintDialog

import kotlinx.android.synthetic.main.layout_homefragment.*

import org.litepal.LitePal

import q.rorbin.badgeview.QBadgeView

/**
 * Serves as its own click listener, so every tile is told apart in onClick by view identity.
 */
class Homefragment : BaseFragment(), View.OnClickListener {
    var updateUtil: UpdateUtil? = null
    val badgeView by lazy {
        QBadgeView(context)
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setMargins(activity, title_text)
        val userinfoBean = NetConstant.getUserinfoBean()
        // The profile may be null here, so the city is only filled when one exists.
        if (null != userinfoBean) {
            home_address.text = userinfoBean.city
        }
        home_address.setOnClickListener(this)
        home_skill.setOnClickListener(this)
        order_practice.setOnClickListener(this)
        simulate_practice.setOnClickListener(this)
        home_vip.setOnClickListener(this)
        home_500.setOnClickListener(this)
        order_practice.setOnClickListener(this)
        home_special_practice.setOnClickListener(this)
        home_strengthen_practice.setOnClickListener(this)
        home_wrong_topic.setOnClickListener(this)
        home_rank.setOnClickListener(this)
        simulate_practice.setOnClickListener(this)
        home_test2.setOnClickListener(this)
        home_test3.setOnClickListener(this)
        home_test4.setOnClickListener(this)
        home_examination_room.setOnClickListener(this)
        initBanner()

        // setUseData builds order_num from totalCount, so the count must be in place before
        // initUser fills the labels.
        totalCount = get4Total()
        initUser()
        // A flag of 0 hides the VIP-related views. INVISIBLE keeps their layout space, so
        // neighbouring views do not move.
        if (NetConstant.ISOPENVIP == 0) {
            home_vip.visibility = View.INVISIBLE
            home_500.visibility = View.INVISIBLE
            jingxuan.visibility = View.INVISIBLE
            lay_vip.visibility = View.INVISIBLE
            home_examination_room.visibility = View.INVISIBLE
            zhekou.visibility = View.INVISIBLE
        }
    }

    /**
     * Returns at once for a logged-in user. Otherwise it fetches old-user data and shows the login
     * hint only when isvip is exactly 1. A null or any other value shows nothing.
     */
    private fun isOldVip() {
        if (isLogin()) {
            return
        }
        val observable = HttpMain.get_oldUser().compose(RxScheduler.Obs_io_main())
        observable.subscribe(object : BaseObserver<OldUserBean>(context) {
            override fun toNext(baseBean: OldUserBean) {
                baseBean.data.isvip?.let {
                    if (it == 1) {
                        run {
                            // The message is built as spannable text so that only the "3" is drawn
                            // in red.
                            LoginHintDialog(
                                SpannableStringUtils.getBuilder(
                                    "登录后可免费获得【驾考科一基础版会员套餐】，有效期 "
                                ).append("3").setForegroundColor(Color.RED).append(" 个月").create()
                            ).show(fragmentManager)
                        }
                    }
                }
            }
        })
    }

    /**
     * Logged-in users take counts from the profile, where four_total and four_err are already
     * ints. Logged-out users get the same three figures from
     * local LitePal records filtered by course and a substring match on cx.
     */
    fun initUser() {
        totalCount = get4Total()
        if (isLogin()) {
            val answerNum: Int = NetConstant.getUserinfoBean().four_total
            val errorNum: Int = NetConstant.getUserinfoBean().four_err
            setUseData(answerNum, errorNum, NetConstant.getUserinfoBean().four_maxscore)
            // The city label is overwritten from the profile on every call, replacing any value
            // set earlier by updateCity.
            home_address.text = NetConstant.getUserinfoBean().city
        } else {
            // Counts answer records with a LIKE pattern, so a cx of "C1" becomes "%C1%" and also
            // matches a stored "A1,C1".
            val answerNum =
                LitePal.where("course = ? and cx like ?", "kemu4", "%" + NetConstant.getUserinfoBean().cx + "%")
                    .find<AnswerRecordBean>(AnswerRecordBean::class.java).size
            // Error count uses the same filter as answerNum and adds lastAnsewer = "1", so it can
            // never exceed answerNum.
            val errorNum = LitePal.where(
                "course = ? and cx like ? and lastAnsewer = ?",
                "kemu4",
                "%" + NetConstant.getUserinfoBean().cx + "%", "1"
            ).find<AnswerRecordBean>(AnswerRecordBean::class.java).size
            val maxScoreBean = LitePal.where(
                "course = ? and cx like ?",
                "kemu4",
                "%" + NetConstant.getUserinfoBean().cx + "%"
            ).order("score desc").findFirst<ExamBean>(ExamBean::class.java)
            setUseData(answerNum, errorNum, maxScoreBean?.score ?: 0)
        }
    }

    /**
     * For example, 120 answers with totalCount 1300 and a best score of 92 give "120/1300" and
     * "92分". An errorNum of 0 hides the badge, though its text is still set to "0".
     */
    private fun setUseData(answerNum: Int, errorNum: Int, maxScore: Int) {
        order_num.text = answerNum.toString() + "/" + totalCount
        simulate_num.text = maxScore.toString() + "分"
        badge.visibility = if (errorNum == 0) View.INVISIBLE else View.VISIBLE
        badge.text = errorNum.toString()
    }

    /**
     * Each slide turns every 5000 ms. Both slides are fixed entries whose image and page addresses
     * are built on NetConstant.BASE_URL.
     */
    private fun initBanner() {
        banner.setDelayedTime(5 * 1000)
        val bannerData = mutableListOf<FindBean.DataBean>()
        var bean = FindBean.DataBean()
        bean.name = "驾考报名须知"
        bean.icon = NetConstant.BASE_URL + "Apps/Index/Static/images/banner1.png"
        bean.url = NetConstant.BASE_URL + "Index/index/bmxz"
        bannerData.add(bean)

        // A fresh DataBean is needed here, because changing the old instance would also change the
        // entry already added to the list.
        bean = FindBean.DataBean()
        bean.name = "学车考试流程"
        bean.icon = NetConstant.BASE_URL + "Apps/Index/Static/images/banner2.png"
        bean.url = NetConstant.BASE_URL + "Index/index/xckslc"
        bannerData.add(bean)

        // The lambda acts as a holder factory that creates a Secondfragment.BannerViewHolder for
        // the pages.
        banner.setPages(bannerData) {
            Secondfragment.BannerViewHolder()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.layout_homefragment
    }

    override fun onClick(v: View?) {
        // Every tile except the city and VIP tiles sets course to "kemu4" first, so any screen
        // opened next finds that course on the profile.
        if ((v !== home_address) && (v !== home_vip)) {
            NetConstant.getUserinfoBean().course = "kemu4"
        }
        if (v === home_address) {
            openActivity(CityListActivity::class.java)
        } else if (v === home_skill) {
            openActivity(IconAcitivity::class.java)
        } else if (v === home_vip) {
            toVip(context)
        } else if (v === home_500) {
            NavigationHelper.to_500(context)
        } else if (v === order_practice) {
            openActivity(OrderPracticeActivity::class.java)
        } else if (v === home_special_practice) {
            openActivity(SpecialPracticeActivity::class.java)
        } else if (v === home_strengthen_practice) {
            openActivity(StrengthenPracticeActivity::class.java)
        } else if (v === home_wrong_topic) {
            openActivity(CollectionActivity::class.java)
        } else if (v === home_rank) {
            openActivity(RankActivity::class.java)
        } else if (v === simulate_practice) {
            openActivity(ExamActivity::class.java)
        } else if (v === home_test2) {
            // A level below 2 opens VipByActivity and returns. Level 2 or higher reaches the
            // practice screen. The next three tiles repeat the same check.
            val level: Int = NetConstant.getUserinfoBean().level
            if (level < 2) {
                openActivity(VipByActivity::class.java)
                return
            }
            openActivity(ThreeDayActivity::class.java)
        } else if (v === home_test3) {
            val level: Int = NetConstant.getUserinfoBean().level
            if (level < 2) {
                openActivity(VipByActivity::class.java)
                return
            }
            openActivity(BeforeTwoHourActivity::class.java)
        } else if (v === home_test4) {
            val level: Int = NetConstant.getUserinfoBean().level
            if (level < 2) {
                openActivity(VipByActivity::class.java)
                return
            }
            openActivity(FullMarkActivity::class.java)
        } else if (v === home_examination_room) {
            val level: Int = NetConstant.getUserinfoBean().level
            if (level < 2) {
                openActivity(VipByActivity::class.java)
                return
            }
            openActivity(RealexamActivity::class.java)
        }
    }

    /**
     * Builds an UpdateUtil whose result messages go to a Handler callback, then runs it on a new
     * thread. The Handler is created without a Looper argument, so it binds to the calling
     * thread's Looper.
     */
    private fun updateApk(showDialog: Boolean) {
        // updateUtil is assigned before the thread starts, so the callback's updateUtil reference
        // is already set when MSG_UPDATE arrives.
        updateUtil = UpdateUtil(activity, Handler(Handler.Callback { msg: Message ->
            when (msg.what) {
                // Message MSG_UPDATE means an update was found; any other message is treated as "already
                // latest" and only shows a dialog on a manual check.
                UpdateUtil.MSG_UPDATE -> {
                    updateUtil?.showUpdataDialog()
                }

                else -> {
                    // Only a manual check (showDialog true) tells the user that the app is up to
                    // date. A background check stays silent.
                    if (showDialog) {
                        // Passes THEME_DEVICE_DEFAULT_LIGHT as the dialog theme id.
                        val builder = AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        builder.setTitle("版本 " + HnUtils.getVersionName(context))
                            .setMessage("当前为最新版本!")
                            .setPositiveButton("确定", null)
                        val dialog: AlertDialog = builder.create()
                        dialog.show()
                        // Centring is applied after show().
                        UpdateUtil.dialogShowcenter(dialog, activity)
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            false
        }))

        Thread(updateUtil).start()
    }

    /**
     * A null cityListBean leaves the current label unchanged.
     */
    fun updateCity(msg: CityMsg) {
        msg.cityListBean?.apply {
            home_address.text = city_cn
        }

    }

    /**
     * Fetches the share configuration and stores its data through HnPrefUtils.
     */
    private fun getShare() {
        val observable = HttpMain.get_sharecof().compose(RxScheduler.Obs_io_main())
        observable.subscribe(object : BaseObserver<ShareBean>(context) {
            override fun toNext(baseBean: ShareBean) {
                HnPrefUtils.setBean(baseBean.data)
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Counts refresh only when the fragment becomes visible, not when it is hidden.
        if (!hidden) initUser()
    }

    companion object {
        /**
         * Shared across all instances. The most recent initView or initUser call decides the
         * value.
         */
        var totalCount = 0

        /** Number of questions of the current course for the user's licence class. */
        @get:JvmName("totalOfCourse")
        val total: Int
            get() = if (NetConstant.getUserinfoBean().course == "kemu1") getTotal() else get4Total()
        /**
         * Counts kemu1 topics whose cx contains the profile's cx as a substring. Like get4Total
         * below, it runs a query on each call and caches nothing.
         */
        fun getTotal(): Int {
            return LitePal.where("cx like ? AND course ='kemu1'", "%" + NetConstant.getUserinfoBean().cx + "%").count(
                TopicBean::class.java
            )
        }

        /**
         * Same count as getTotal but for kemu4. Its result feeds totalCount.
         */
        fun get4Total(): Int {
            return LitePal.where("cx like ? AND course ='kemu4'", "%" + NetConstant.getUserinfoBean().cx + "%").count(
                TopicBean::class.java
            )
        }

        /**
         * An isvip value of "0" leads to VipByActivity, and any other value leads to VipActivity.
         * The caller's Context is used instead of the fragment's own.
         */
        fun toVip(context: Context) {
            if (NetConstant.getUserinfoBean().isvip.equals("0")) {
                HnUiUtils.openActivity(context, VipByActivity::class.java)
            } else {
                HnUiUtils.openActivity(context, VipActivity::class.java)
            }
        }
    }
}
