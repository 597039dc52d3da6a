/*
 * Screen for buying a VIP package. On start it loads get_vipconfig, fills a two-column grid of
 * packages and a three-column grid of privileges, and selects the first package, which lights up
 * the privileges up to that package's level. Buying needs a login; PayDialog then picks Alipay or
 * WeChat, and the matching companion method places the order. That method hands the id to orderid
 * through the callback and posts a PayMsg, which payresult receives over EventBus so it can ask
 * query_order for the outcome. A confirmed payment reloads the user with init, stores it and
 * closes the screen.
 */
package com.exception.jkao.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.base.BaseApplication
import com.exception.jkao.common.base.OnClickLstenerInterface
import com.exception.jkao.common.bean.AlipayBean
import com.exception.jkao.common.bean.PayMsg
import com.exception.jkao.common.bean.QueryOrderBean
import com.exception.jkao.common.bean.UserMsg
import com.exception.jkao.common.bean.UsersBean
import com.exception.jkao.common.bean.VipDataBean
import com.exception.jkao.common.bean.WXPayBean
import com.exception.jkao.common.util.HnToastUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.dialog.ExitVipDialog
import com.exception.jkao.ui.dialog.LoginDialog
import com.exception.jkao.ui.dialog.PayDialog
import com.exception.jkao.ui.dialog.PrivilegeDialog
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 开通VIP: the packages of get_vipconfig with their privileges, bought through PayDialog.
 */
class VipByActivity : BaseActivity() {

    /**
     * Id of the order placed from this screen. 0 means none yet, and payresult ignores PayMsg
     * events until it is set.
     */
    private var orderid = 0
    /**
     * Privilege list of the loaded config, kept for ExitVipDialog. It stays null until the request
     * succeeds, and while null, back leaves directly.
     */
    private var vipconfig: MutableList<VipDataBean.DataBean.VipconfigBean>? = null
    /**
     * Set by the first back press that shows ExitVipDialog, so the next back leaves the screen.
     */
    private var exitShown = false
    private val vipTypeAdapter by lazy { VipTypeAdapter() }
    private val privilegeTypeAdapter by lazy { PrivilegeTypeAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip_by
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Pairs with the unregister call in onDestroy, so PayMsg events reach payresult only while
        // the screen lives.
        EventBus.getDefault().register(this)
        initTitleBar("开通会员")
        findViewById<RecyclerView>(R.id.rec_vip).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rec_vip).adapter = vipTypeAdapter
        findViewById<RecyclerView>(R.id.rec_privilege).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rec_privilege).adapter = privilegeTypeAdapter
        vipTypeAdapter.setOnItemClickListener { _, _, position -> select(position) }
        privilegeTypeAdapter.setOnItemClickListener { _, _, position ->
            PrivilegeDialog(position).show(supportFragmentManager)
        }
        findViewById<TextView>(R.id.commit).setOnClickListener { buy() }

        HttpMain.get_vipconfig()
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : BaseObserver<VipDataBean>(context) {
                override fun toNext(bean: VipDataBean) {
                    vipconfig = bean.data.vipconfig
                    vipTypeAdapter.setList(bean.data.vipdata)
                    privilegeTypeAdapter.setList(bean.data.vipconfig)
                    // The first package is selected by default, so buy always has one. With an
                    // empty list nothing is selected, and buy returns early.
                    if (vipTypeAdapter.data.isNotEmpty()) select(0)
                }
            })
    }

    /** Marks the package and brightens the privileges it includes. */
    private fun select(position: Int) {
        vipTypeAdapter.setSelIndex(position)
        // The package level becomes the privilege adapter's threshold for lit and greyed rows.
        privilegeTypeAdapter.setType(vipTypeAdapter.getItem(position).level)
    }

    private fun buy() {
        if (vipTypeAdapter.data.isEmpty()) return
        // The order belongs to the logged-in user.
        if (!isLogin()) {
            LoginDialog().show(supportFragmentManager)
            return
        }
        // selIndex starts at 0 and changes only through select with a clicked position, so it
        // points into the loaded list.
        val item = vipTypeAdapter.getItem(vipTypeAdapter.getSelIndex())
        PayDialog {
            // PayDialog hands back 0 for Alipay, and any other choice goes to WeChat. Both
            // callbacks parse the returned order id into orderid.
            if (it.toString() == "0") {
                aliPay(this, item) { orderid = it.toString().toInt() }
            } else {
                wxPay(this, item) { orderid = it.toString().toInt() }
            }
        }.show(supportFragmentManager)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payresult(msg: PayMsg) {
        // Only the payment started here; whether it was paid is always asked of the server.
        if (orderid == 0) return
        // Only codes 0 and 1 go on to the order query. The companion methods post 1, so their
        // events always query, while any other code ends the progress and reports a cancellation.
        if (msg.code != 0 && msg.code != 1) {
            dismissProgress()
            HnToastUtils.showToastShort("支付取消")
            return
        }
        HttpMain.query_order(orderid)
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : BaseObserver<QueryOrderBean>(context) {
                override fun toNext(bean: QueryOrderBean) {
                    // Only a trade_state of exactly SUCCESS counts as paid; every other state
                    // reports failure.
                    if (bean.data.trade_state == "SUCCESS") {
                        HnToastUtils.showToastShort("支付成功")
                        nextoVip()
                    } else {
                        HnToastUtils.showToastShort("支付失败")
                    }
                }
            })
    }

    /** Reloads the user, whose level the server raised, and leaves. */
    private fun nextoVip() {
        HttpMain.init()
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : BaseObserver<UsersBean>(context) {
                override fun toNext(bean: UsersBean) {
                    // Ads are switched off both globally and on the fresh user before it replaces
                    // NetConstant's user, whose setter also writes it to preferences.
                    NetConstant.ISADV = 0
                    bean.data.isAdv = 0
                    NetConstant.setUserinfoBean(bean.data)
                    // UserMsg(1) lets its subscribers refresh the user before this screen
                    // finishes.
                    EventBus.getDefault().post(UserMsg(1))
                    finish()
                }
            })
    }

    override fun onBackPressed() {
        // The first back shows the retention dialog once the packages are known.
        val list = vipconfig
        // Back leaves at once if the dialog was already shown or the packages never loaded.
        if (exitShown || list == null || vipTypeAdapter.data.isEmpty()) {
            super.onBackPressed()
            return
        }
        exitShown = true
        // The dialog gets the selected package's level and the full privilege list.
        ExitVipDialog(vipTypeAdapter.getItem(vipTypeAdapter.getSelIndex()).level, list)
            .show(supportFragmentManager)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, EventBus would keep a reference to the finished activity and keep calling
        // payresult.
        EventBus.getDefault().unregister(this)
    }

    /** The privileges; those above the package level (type) are greyed. */
    class PrivilegeTypeAdapter :
        BaseQuickAdapter<VipDataBean.DataBean.VipconfigBean, BaseViewHolder>(R.layout.item_vip_privilege) {
        /**
         * Package level used as the threshold; it is 1 until a package is selected.
         */
        private var type = 1

        fun setType(type: Int) {
            this.type = type
            notifyDataSetChanged()
        }

        override fun convert(holder: BaseViewHolder, item: VipDataBean.DataBean.VipconfigBean) {
            // For example, with a level 2 package, privileges of level 1 and 2 show in black with
            // icon, and level 3 shows in grey with df_icon.
            val has = item.level <= type
            // The layout's info view is always hidden for privileges.
            holder.setGone(R.id.info, true)
            holder.setText(R.id.name, item.name)
            holder.setTextColor(R.id.name, ContextCompat.getColor(context, if (has) R.color.text_black else R.color.text_gray))
            Glide.with(context).load(if (has) item.icon else item.df_icon).into(holder.getView<ImageView>(R.id.img))
        }
    }

    /** The packages for sale; the selected one is marked. */
    class VipTypeAdapter :
        BaseQuickAdapter<VipDataBean.DataBean.VipdataBean, BaseViewHolder>(R.layout.item_vip_type) {
        /**
         * Index of the highlighted package; buy orders this package, and ExitVipDialog receives
         * its level.
         */
        private var selIndex = 0

        fun getSelIndex(): Int = selIndex

        fun setSelIndex(index: Int) {
            selIndex = index
            // Rebinds every row so the previous selection loses its highlight.
            notifyDataSetChanged()
        }

        override fun convert(holder: BaseViewHolder, item: VipDataBean.DataBean.VipdataBean) {
            holder.setText(R.id.name, item.name)
            // A price that prints as 30.0 shows as ¥30, while 29.9 stays ¥29.9.
            holder.setText(R.id.price, "¥" + item.price.toString().removeSuffix(".0"))
            holder.setText(R.id.info, item.desc)
            // Compares the row's layout position with selIndex to pick the stroked background.
            holder.setBackgroundResource(R.id.item_view,
                if (holder.layoutPosition == selIndex) R.drawable.bk_vip_stroke1 else R.drawable.bk_vip_stroke)
        }
    }

    companion object {
        /**
         * Orders the package (the server prices it by level), hands the order id to callback and
         * has the screens ask the server for the outcome (PayMsg(1)).
         */
        @JvmStatic
        fun aliPay(activity: BaseActivity, bean: VipDataBean.DataBean.VipdataBean, callback: OnClickLstenerInterface.OnThingClickInterface) {
            // payresult dismisses this progress when the payment is reported as cancelled.
            activity.showProgress("正在下单…")
            // Only price, name and level are sent, and the server returns the order id.
            HttpMain.alipay_app(bean.price, bean.name, bean.level)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : BaseObserver<AlipayBean>(activity) {
                    override fun toNext(bean: AlipayBean) {
                        // The callback runs before the post, so orderid is already set when
                        // payresult handles the PayMsg. EventBus delivers a main-thread post to a
                        // MAIN subscriber at once.
                        callback.getThing(bean.data.orderid)
                        EventBus.getDefault().post(PayMsg(1))
                    }
                })
        }

        /**
         * Orders the package and hands it to the WeChat app; its outcome is then asked of the
         * server (PayMsg(1)).
         */
        @JvmStatic
        fun wxPay(activity: BaseActivity, bean: VipDataBean.DataBean.VipdataBean, callback: OnClickLstenerInterface.OnThingClickInterface) {
            activity.showProgress("正在下单…")
            HttpMain.wxpayapp(bean.price, bean.name, bean.level)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : BaseObserver<WXPayBean>(activity) {
                    override fun toNext(bean: WXPayBean) {
                        callback.getThing(bean.data.orderid)
                        val req = PayReq()
                        req.appId = bean.data.appid
                        req.partnerId = bean.data.partnerid
                        req.prepayId = bean.data.prepayid
                        req.nonceStr = bean.data.noncestr
                        req.timeStamp = bean.data.timestamp
                        // Sign=WXPay is the fixed package value of a WeChat app payment request.
                        // The other fields come straight from the server's signed order.
                        req.packageValue = "Sign=WXPay"
                        req.sign = bean.data.sign
                        // sendReq returns false when the request could not be handed to WeChat,
                        // and PayMsg is posted either way.
                        if (!WXAPIFactory.createWXAPI(activity, BaseApplication.WX_APP_ID).sendReq(req)) {
                            HnToastUtils.showToastShort("未能打开微信")
                        }
                        // Posted right after sending, so payresult queries the order at once.
                        EventBus.getDefault().post(PayMsg(1))
                    }
                })
        }
    }
}
