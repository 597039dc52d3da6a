/*
 * Shows the signed-in user's VIP status and the list of privileges loaded from the server, and
 * opens a study screen when a privilege's button is tapped. initView fills the header from the
 * user info in NetConstant, wires the subject switch and the privilege list, then calls
 * initVipData. For level-1 users, initVipData also calls initBy, which builds an upgrade panel
 * with a package grid and a pay button. Payment results come back through EventBus to payresult,
 * which may query the order saved in orderid. On success, nextoVip refreshes the user and reloads
 * the screen, so the EventBus register in initView must stay paired with the unregister in
 * onDestroy.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.base.BaseApplication
import com.exception.jkao.common.bean.PayMsg
import com.exception.jkao.common.bean.QueryOrderBean
import com.exception.jkao.common.bean.TopicTypeBean
import com.exception.jkao.common.bean.UserMsg
import com.exception.jkao.common.bean.UsersBean
import com.exception.jkao.common.bean.VipClassBean
import com.exception.jkao.common.bean.VipDataBean
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.common.util.SpannableStringUtils
import com.exception.jkao.common.util.StatusBarUtil
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.activity.VipByActivity.PrivilegeTypeAdapter
import com.exception.jkao.ui.activity.VipByActivity.VipTypeAdapter
import com.exception.jkao.ui.dialog.PayDialog
import com.exception.jkao.ui.dialog.PrivilegeDialog
import com.google.android.material.imageview.ShapeableImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VipActivity : BaseActivity(){

    /**
     * Order id returned by the Alipay or WeChat pay callback in initBy; payresult code 1 queries
     * this id, and it stays 0 until a pay call reports one.
     */
    var orderid = 0


    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    /**
     * One lazy instance shared by initView, initVipData and nextoVip, so reloads refill the same
     * list the RecyclerView already shows.
     */
    val privilegeAdapter by lazy {
        PrivilegeAdapter()
    }
    private val vipTypeAdapter by lazy {
        VipTypeAdapter()
    }

    private val privilegeTypeAdapter by lazy {
        PrivilegeTypeAdapter()
    }


    override fun initView(savedInstanceState: Bundle?) {
        // Registered first so a PayMsg posted while this screen exists reaches payresult.
        EventBus.getDefault().register(this)
        titleBar.visibility = View.GONE
        StatusBarUtil.setStatusTranslucent(this)
        // The status bar is made translucent just above, so the header is pushed down by its
        // height to keep content from being drawn under it.
        findViewById<RelativeLayout>(R.id.rel_top).setPadding(0,
            ScreenUtils.getStatusBarHeight(this), 0,0)



        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        Glide.with(this)
            .load(NetConstant.getUserinfoBean().headimgurl)
            .error(R.drawable.icon_default)
            .transform(CircleCrop())
            .into(findViewById<ShapeableImageView>(R.id.mine_icon))
        findViewById<TextView>(R.id.name).text = NetConstant.getUserinfoBean().nickname
        // Level 1 shows one package description; every other level shows the other one.
        if (NetConstant.getUserinfoBean().level == 1){
            findViewById<TextView>(R.id.info).text = "科一基础版套餐VIP （有效期永久有效）"
        }else{
            findViewById<TextView>(R.id.info).text = "科一科四速成套餐VIP （有效期永久有效）"
        }
        // Checked highlights subject four and unchecked highlights subject one; only for level-1
        // users does the switch also swap the privilege list with the upgrade panel lay_by.
        findViewById<SwitchCompat>(R.id.switch_subject).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                findViewById<TextView>(R.id.text_ke1).setTextColor(resources.getColor(R.color.text_black))
                findViewById<TextView>(R.id.text_ke4).setTextColor(resources.getColor(R.color.white))
                if (NetConstant.getUserinfoBean().level == 1){
                    findViewById<RecyclerView>(R.id.rec_vip).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.lay_by).visibility = View.VISIBLE
                }

            }else{
                findViewById<TextView>(R.id.text_ke1).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.text_ke4).setTextColor(resources.getColor(R.color.text_black))
                if (NetConstant.getUserinfoBean().level == 1){
                    findViewById<RecyclerView>(R.id.rec_vip).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.lay_by).visibility = View.GONE
                }
            }

        }

        findViewById<RecyclerView>(R.id.rec_vip)
            .layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rec_vip)
            .adapter = privilegeAdapter

        // Only taps on the row's next button reach the listener below, not taps on the whole row.
        privilegeAdapter.addChildClickViewIds(R.id.next)
        privilegeAdapter.setOnItemChildClickListener { _, _, position ->
            val bean = privilegeAdapter.getItem(position)
            if (NetConstant.getUserinfoBean().level == 1){
                // Level-1 users may open only privileges with id 1 to 3, so id "5" gives 5 > 3 and
                // returns early; ids must be numeric strings, or toInt throws
                // NumberFormatException.
                if (bean.id.toInt() > 3) return@setOnItemChildClickListener
            }

            // The subject is written into the shared user info before launching, so the opened
            // screen reads "kemu4" when the switch is checked and "kemu1" otherwise.
            NetConstant.getUserinfoBean().course = if (findViewById<SwitchCompat>(R.id.switch_subject).isChecked) "kemu4" else "kemu1"
            // Id "3" has no branch and does nothing; the adapter hides its button anyway.
            when (bean.id) {
                "1" -> {
                    val intent = Intent(context, AnswerActivity::class.java)
                    val data = TopicTypeBean()
                    // Ids "1" and "8" both open AnswerActivity with a TopicTypeBean: "1" uses the
                    // fixed id -6 and a fixed name, while "8" uses -7 and the item's own name.
                    data.id = -6
                    data.name = "精选500题"
                    intent.putExtra("bean", data)
                    startActivity(intent)
                }
                "2" -> {
                    val intent = Intent(this, VipAnswerActivity::class.java)
                    val data = VipClassBean.DataBean()
                    data.name = "精选易错题"
                    data.count = "139"
                    data.id = "19"
                    intent.putExtra("bean", data)
                    startActivity(intent)
                }
                "4" -> {
                    //满分答案
                    openActivity(FullMarkActivity::class.java)
                }
                "5" -> {
                    openActivity(ThreeDayActivity::class.java)
                    //三天掌握考试内容
                }
                "6" -> {
                    //考前两小时冲刺
                    openActivity(BeforeTwoHourActivity::class.java)
                }
                "7" -> {
                    //真题
                    openActivity(RealexamActivity::class.java)
                }
                "8" -> {
                    val intent = Intent(context, AnswerActivity::class.java)
                    val data = TopicTypeBean()
                    data.id = -7
                    data.name = bean.name
                    intent.putExtra("bean", data)
                    startActivity(intent)
                }
            }
        }
        initVipData()
    }
    /**
     * Called from initView and again from nextoVip after an upgrade, so it must rebuild the list
     * from scratch each time.
     */
    fun initVipData(){

        HttpMain.get_vipconfig()
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : BaseObserver<VipDataBean>(context){
                override fun toNext(bean:VipDataBean) {
                    // The list is cleared before refilling so a reload does not duplicate rows,
                    // and one notifyDataSetChanged follows all the adds.
                    privilegeAdapter.data.clear()
                    bean.data.vipconfig.forEach {
                        privilegeAdapter.addData(it)
                    }
                    if (NetConstant.getUserinfoBean().level == 1)
                        initBy(bean)
                    privilegeAdapter.notifyDataSetChanged()

                }
            })
    }

    /**
     * Builds the upgrade panel: a hint text, a two-column package grid and a three-column
     * privilege grid. Each call adds the server data to both adapters without clearing them first.
     */
    fun initBy(bean:VipDataBean){
        findViewById<TextView>(R.id.text_info).text = SpannableStringUtils.getBuilder("您已开通科一基础版，如需获得")
            .append("更多会员权益").setForegroundColor(Color.parseColor("#DFA541"))
            .append("请升级至").create()
        findViewById<RecyclerView>(R.id.rec_vip1).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rec_vip1).adapter = vipTypeAdapter
        findViewById<RecyclerView>(R.id.rec_privilege).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rec_privilege).adapter = privilegeTypeAdapter
        // Type 2 is passed on to PrivilegeTypeAdapter as given.
        privilegeTypeAdapter.setType(2)
        privilegeTypeAdapter.addData(bean.data.vipconfig)
        // A tap opens PrivilegeDialog with the tapped position.
        privilegeTypeAdapter.setOnItemClickListener { adapter, view, position ->
            PrivilegeDialog(position).show(supportFragmentManager)
        }
        // Only the second entry of vipdata is offered, so the server must send at least two
        // entries.
        vipTypeAdapter.addData(bean.data.vipdata[1])
        // The first package is preselected, so getSelIndex already gives a valid item when commit
        // is tapped before any choice.
        vipTypeAdapter.setSelIndex(0)
        findViewById<TextView>(R.id.commit).setOnClickListener {
            // The dialog reports the chosen method: "0" pays with Alipay and anything else with
            // WeChat. Both pay with the selected package, and their callbacks store the returned
            // order id for payresult.
            PayDialog {
                if (it.toString() == "0"){//支付宝
                    VipByActivity.aliPay(this,vipTypeAdapter.getItem(vipTypeAdapter.getSelIndex())) {
                        orderid = it.toString().toInt()
                    }
                }else{//wx
                    VipByActivity.wxPay(this,vipTypeAdapter.getItem(vipTypeAdapter.getSelIndex())) {
                        orderid = it.toString().toInt()
                    }
                }
            }.show(supportFragmentManager)
        }
    }




    class PrivilegeAdapter: BaseQuickAdapter<VipDataBean.DataBean.VipconfigBean,BaseViewHolder>(
        R.layout.item_vip_privilege1){
        /**
         * Color and backgrounds are reset on every bind because rows are recycled; without this,
         * the grey style from a locked item would stick to a later row.
         */
        override fun convert(holder: BaseViewHolder, bean: VipDataBean.DataBean.VipconfigBean) {
            holder.setText(R.id.name, bean.name)
            holder.setTextColor(R.id.name,
                ContextCompat.getColor(context, R.color.text_black)
            )
            holder.setBackgroundResource(R.id.item_view, R.drawable.bk_vip_stroke)
            holder.setText(R.id.info,bean.desc)
            // Labels by id: 1, 2, 4 and unknown ids get the study label, 5 gets training, 7 gets
            // exam and 3 gets the removed label.
            when(bean.id){
                "4","1","2"-> {
                    holder.setText(R.id.next, "去学习")
                }
                "5" -> {
                    holder.setText(R.id.next, "去训练")
                }
                "3" -> {
                    holder.setText(R.id.next, "已去除")
                }
                "7" -> {
                    holder.setText(R.id.next, "去考试")
                }
                else -> {
                    holder.setText(R.id.next, "去学习")
                }
            }
            // Users not at level 2 see items with level ≤ 1 normally; items above 1 use df_icon
            // and the grey style. For example, a level-1 user viewing an item of level 2 gets
            // df_icon, a grey stroke and grey text. Level-2 users see every icon normally.
            if (NetConstant.getUserinfoBean().level != 2){
                    Glide.with(context).load(if(1 >= bean.level) bean.icon else bean.df_icon).into(
                    holder.getView<ImageView>(R.id.img))
                if (1 < bean.level){
                    holder.setBackgroundResource(R.id.item_view, R.drawable.bk_vip_stroke1)
                    holder.setBackgroundResource(R.id.next, R.drawable.bk_vip_gray)
                    holder.setTextColor(R.id.name, ContextCompat.getColor(context, R.color.text_gray))
                }
            }else{
                Glide.with(context).load(bean.icon).into(holder.getView<ImageView>(R.id.img))
            }
            val checkBox = holder.getView<CheckBox>(R.id.checkbox)
                // Item 3 shows a checkbox in place of the action button.
                if (bean.id == "3"){
                    holder.setVisible(R.id.checkbox,true)
                    holder.setVisible(R.id.next,false)
                }else{
                    holder.setVisible(R.id.checkbox,false)
                    holder.setVisible(R.id.next,true)
                }

            // The checkbox is always checked and disabled, so it only displays state.
            checkBox.isChecked = true
            checkBox.isEnabled = false
        }
    }






    override fun onDestroy() {
        super.onDestroy()
        // Pairs the register in initView so this activity stops receiving events once destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread. Code 0 is success, code 1 asks the server about orderid and treats
     * only trade_state "SUCCESS" as paid, and any other code counts as cancelled and dismisses the
     * progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payresult(msg:PayMsg) {
        when (msg.code) {
            0 -> {
                Toast.makeText(BaseApplication.getContext(), "支付成功", Toast.LENGTH_SHORT).show()
                nextoVip()
            }
            1 -> {
                HttpMain.query_order(orderid)
                    .compose(RxScheduler.Obs_io_main())
                    .subscribe(object : BaseObserver<QueryOrderBean>(context){
                        override fun toNext(bean: QueryOrderBean) {
                            if (bean.data.trade_state == "SUCCESS"){
                                Toast.makeText(BaseApplication.getContext(), "支付成功", Toast.LENGTH_SHORT).show()
                                nextoVip()
                            }else{
                                Toast.makeText(BaseApplication.getContext(), "支付失败", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
            }
            else -> {
                dismissProgress()
                Toast.makeText(BaseApplication.getContext(), "支付取消", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Reloads the user from the server after payment and stores it with ads turned off both
     * globally and on the bean. It then rebuilds the privilege list and shows it in place of the
     * upgrade panel, whatever the switch state. Finally it posts UserMsg(1) so other EventBus
     * subscribers can refresh.
     */
    fun nextoVip(){

        HttpMain.init()
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : BaseObserver<UsersBean>(context) {
                override fun toNext(bean: UsersBean) {
                    dismissProgress()
                    NetConstant.ISADV = 0
                    bean.data.isAdv = 0
                    NetConstant.setUserinfoBean(bean.data)
                    privilegeAdapter.data.clear()
                    initVipData()
                    findViewById<RecyclerView>(R.id.rec_vip).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.lay_by).visibility = View.GONE
                    EventBus.getDefault().post(UserMsg(1))
                }
            })
    }

}
