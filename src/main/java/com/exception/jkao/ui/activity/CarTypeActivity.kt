/*
 * Lets the user pick a vehicle type from a fixed three-cell grid and a city, then saves both into
 * the shared user info held by NetConstant. The city comes back from CityListActivity as an
 * EventBus CityMsg, so the activity registers in initView and unregisters in onDestroy. On commit
 * it sends the change to the server when logged in, writes the user info, opens MainActivity,
 * posts UserMsg and finishes. An Int "type" extra of 1 starts from a blank user record instead of
 * the stored one.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.base.BaseBean
import com.exception.jkao.common.bean.CityMsg
import com.exception.jkao.common.bean.UserMsg
import com.exception.jkao.common.bean.UsersBean
import com.exception.jkao.common.util.HnToastUtils
import com.exception.jkao.common.util.OnMultiClickListener
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.common.util.StatusBarUtil
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.MainActivity
import com.exception.jkao.widget.GridItemDecoration

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CarTypeActivity : BaseActivity() {

    /**
     * Holds the selected vehicle code: "xc", "hc" or "kc". It starts as "xc", is changed by grid
     * taps, and is read by commit and setCarType.
     */
    var cartype = "xc"
    var nowCity = ""

    override fun initView(savedInstanceState: Bundle?) {
        // Registration must happen before CityListActivity can post a CityMsg; otherwise
        // updateCity never runs.
        EventBus.getDefault().register(this)
        StatusBarUtil.setStatusTranslucent(this)
        titleBar.visibility = View.GONE
        // Because the status bar is made translucent, the top block is sized to the status bar
        // height plus 120dp so its content clears the bar.
        findViewById<LinearLayout>(R.id.lay_top).layoutParams.height = ScreenUtils.getStatusBarHeight(this) + ScreenUtils.dp2px(this, 120f)
        findViewById<TextView>(R.id.year).text = "已更新为" + Calendar.getInstance().get(Calendar.YEAR) + "年新题库"
        findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }

        // With type 1, stored info is skipped, so cartype stays "xc" and the city text keeps its
        // layout value.
        val type = intent.getIntExtra("type", 0)
        if (type != 1) {
            NetConstant.getUserinfoBean().let {
                cartype = it.cx
                findViewById<TextView>(R.id.city).text = it.city

                setCarType(cartype)
            }
        }

        findViewById<TextView>(R.id.city).setOnClickListener {
            val intent = Intent(this, CityListActivity::class.java)
            // Sends "type" as the String "1", whereas this activity reads its own "type" as an
            // Int.
            intent.putExtra("type", "1")
            startActivity(intent)
        }

        findViewById<TextView>(R.id.commit).setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                // Grid taps only ever set non-empty codes, so an empty value can come only from a
                // stored cx.
                if (cartype.isEmpty()) {
                    HnToastUtils.showToastShort("请选择驾驶证类型！")
                    return
                }

                //提交修改
                if (isLogin()){
                    // The response is ignored. Saving locally and navigating below continue
                    // without waiting for this request.
                    HttpMain.modify_city(findViewById<TextView>(R.id.city).text.toString(), cartype)
                            .compose(RxScheduler.Obs_io_main())
                            .subscribe(object : BaseObserver<BaseBean>(context) {
                                override fun toNext(bean: BaseBean) {
                                }

                            })
                }

                // In type-1 mode a fresh DataBean carries only cx and city. Otherwise the stored
                // bean is edited and written back.
                var userinfo: UsersBean.DataBean? = if (type == 1) UsersBean.DataBean() else NetConstant.getUserinfoBean()
                userinfo?.cx = cartype
                userinfo?.city = findViewById<TextView>(R.id.city).text.toString()
                NetConstant.setUserinfoBean(userinfo)

                openActivity(MainActivity::class.java)
                EventBus.getDefault().post(UserMsg())
                finish()
            }

        })

        //init rec view
        val adapter = CarTypeRecAdapater()
        // The three empty strings are placeholders. convert picks the content by position, so the
        // list must hold exactly three items to match positions 0 to 2.
        adapter.addData("")
        adapter.addData("")
        adapter.addData("")
        findViewById<RecyclerView>(R.id.rec_view).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rec_view).addItemDecoration(GridItemDecoration.Builder(this)
                .margin(ScreenUtils.dp2px(this, 15f), ScreenUtils.dp2px(this, 15f))
                .verSize(ScreenUtils.dp2px(this, 13f))
                .build())
        findViewById<RecyclerView>(R.id.rec_view).adapter = adapter
        adapter.setOnItemClickListener { _, _, pos ->
            if (pos == adapter.selected)
                // Re-tapping the current cell returns early, which avoids a full rebind.
                return@setOnItemClickListener
            adapter.selected = pos
            // Position-to-code order (0 xc, 1 hc, 2 kc) must match both convert and the
            // preselection block below.
            cartype = when (pos) {
                0 -> "xc"
                1 -> "hc"
                2 -> "kc"
                else -> cartype
            }
            setCarType(cartype)
            // Commit is enabled only when the city text differs exactly from the location-failure
            // prompt.
            if (!findViewById<TextView>(R.id.city).text.toString().equals("定位失败，请选择您的城市")) {
                findViewById<TextView>(R.id.commit).setEnabled(true)
            }
        }

        // Highlights the cell for the loaded code; for example, a stored "hc" gives selected = 1.
        // Any other code leaves -1, so no cell is highlighted.
        when (cartype) {
            "xc" -> adapter.selected = 0
            "kc" -> adapter.selected = 2
            "hc" -> adapter.selected = 1
        }

        if (type == 1) {
            // In type-1 mode the first cell is highlighted to match the default "xc".
            adapter.selected = 0
        }
    }

    private fun setCarType(cartype: String) {
        // An unknown code leaves the type_text label unchanged.
        when (cartype) {
            "xc" -> findViewById<TextView>(R.id.type_text).setText("当前类型：小车")
            "hc" -> findViewById<TextView>(R.id.type_text).setText("当前类型：货车")
            "kc" -> findViewById<TextView>(R.id.type_text).setText("当前类型：客车")

        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so views can be updated here. A
     * message with a null cityListBean is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCity(msg: CityMsg) {
        var bean = msg.cityListBean
        if (bean != null) {
            findViewById<TextView>(R.id.city).text = bean.city_cn
            findViewById<TextView>(R.id.city).setTextColor(resources.getColor(R.color.colorPrimary))
            // The prompt check runs after the new text is set, so any real city name enables
            // commit.
            if (!findViewById<TextView>(R.id.city).text.toString().equals("定位失败，请选择您的城市")) {
                findViewById<TextView>(R.id.commit).setEnabled(true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_type
    }

    private class CarTypeRecAdapater : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_car_type, null) {

        /**
         * 选中角标
         */
        var selected = -1
            set(value) {
                field = value
                // Every assignment triggers a full notifyDataSetChanged, so all three cells rebind
                // and the highlight moves.
                notifyDataSetChanged()
            }

        override fun convert(helper: BaseViewHolder, item: String) {
            // Content is chosen by layout position; the item string itself is never read.
            when (helper.layoutPosition) {
                0 -> {
                    helper.setImageResource(com.newsoft.simple_jiakao.R.id.img, R.drawable.icon_car1)
                    helper.setText(R.id.car, "小车")
                    helper.setText(com.newsoft.simple_jiakao.R.id.type, "C1/C2/C3")
                }
                1 -> {
                    helper.setImageResource(com.newsoft.simple_jiakao.R.id.img, R.drawable.icon_car2)
                    helper.setText(R.id.car, "货车")
                    helper.setText(com.newsoft.simple_jiakao.R.id.type, "A2/B2")
                }
                2 -> {
                    helper.setImageResource(com.newsoft.simple_jiakao.R.id.img, R.drawable.icon_car3)
                    helper.setText(R.id.car, "客车")
                    helper.setText(com.newsoft.simple_jiakao.R.id.type, "A1/A3/B1")
                }
            }
            // Only the cell whose position equals selected is marked selected; every other cell is
            // cleared on rebind.
            helper.getView<LinearLayout>(R.id.item_view).isSelected = (selected == helper.layoutPosition)
        }

    }
}
