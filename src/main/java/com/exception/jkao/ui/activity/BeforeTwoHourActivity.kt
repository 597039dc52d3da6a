/*
 * Builds a header from the stored user's course and vehicle code, then fills a single-column list
 * with categories returned by one server request. The request is sent from initView, and its
 * result is appended to the adapter. Tapping a row opens VipAnswerActivity and passes that row's
 * item to it.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.bean.VipClassBean
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.widget.BaseItemDecoration

class BeforeTwoHourActivity : BaseActivity() {

    private val typeAdapter: TypeAdapter by lazy { TypeAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("考前2小时")

        // Only an exact "kemu1" selects the first subject label; every other course value falls
        // through to the second one.
        val subjectName = if (NetConstant.getUserinfoBean().course.equals("kemu1")) "科目一" else "科目四"
        // Unrecognised vehicle codes map to an empty name, so the header then shows only the
        // subject label and a trailing space.
        val carTypeName = when (NetConstant.getUserinfoBean().cx) {
            "kc" -> "客车"
            "hc" -> "货车"
            "xc" -> "小车"
            else -> ""
        }
        findViewById<TextView>(R.id.name).text = "$subjectName $carTypeName"
        findViewById<RecyclerView>(R.id.rec_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rec_view).addItemDecoration(BaseItemDecoration(this))
        findViewById<RecyclerView>(R.id.rec_view).adapter = typeAdapter

        typeAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, VipAnswerActivity::class.java)
            // The extra key "bean" is the one VipAnswerActivity must read; the item comes from the
            // adapter's current data at the tapped position.
            intent.putExtra("bean", typeAdapter.getItem(position))
            startActivity(intent)
        }


        // The request is made once, when the view is set up. addData appends the result rather
        // than replacing it, so any later call would stack more rows under the existing ones.
        HttpMain.get_vipclassify(1, 0)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : BaseObserver<VipClassBean>(context) {
                    override fun toNext(bean: VipClassBean) {
                        typeAdapter.addData(bean.data)
                    }
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_two_hour
    }

    /**
     * The adapter starts with a null data list, so it is empty until the response arrives. convert
     * binds only the item name.
     */
    internal class TypeAdapter : BaseQuickAdapter<VipClassBean.DataBean, BaseViewHolder>(R.layout.item_topic_type, null) {
        override fun convert(helper: BaseViewHolder, item: VipClassBean.DataBean) {
            helper.setText(com.newsoft.simple_jiakao.R.id.name, item.name)

        }

    }
}
