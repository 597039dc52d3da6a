/*
 * Lists the classification entries for one training day and opens a practice or exam screen for
 * the tapped entry. The day comes from the intent and sets the title and the adapter's display
 * mode. It is also sent with the server request, whose results are appended to the adapter. Item
 * clicks read the same adapter data to choose the target screen.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.bean.VipClassBean
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler

class ThreeDayDetailActivity : BaseActivity() {

    private val dayAdapter by lazy { DayAdapter() }


    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra defaults to day 1. Values outside 1–3 leave the title unset but are
        // still used for the adapter and the request.
        val day = intent.getIntExtra("day", 1)
        when (day) {
            1 -> initTitleBar("第一天")
            2 -> initTitleBar("第二天")
            3 -> initTitleBar("第三天")
        }

        // Set before any data arrives, so every bound row sees the right mode.
        dayAdapter.day = day

        findViewById<RecyclerView>(R.id.rec_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rec_view).adapter = dayAdapter

        dayAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            // isexamin 0 opens VipAnswerActivity and any other value opens ExamActivity; the whole
            // item is passed as "bean".
            val cls = if (dayAdapter.getItem(position).isexamin.toInt() == 0) {
                VipAnswerActivity::class.java
            } else {
                ExamActivity::class.java
            }
            intent.setClass(this@ThreeDayDetailActivity, cls)
            intent.putExtra("bean", dayAdapter.getItem(position))
            startActivity(intent)
        }

        // The request runs on the io scheduler and delivers on the main thread, where the entries
        // are appended. The first argument is fixed at 0 and the second is the day.
        HttpMain.get_vipclassify(0, day).compose(RxScheduler.Obs_io_main()).subscribe(object : BaseObserver<VipClassBean>(context) {
            override fun toNext(bean: VipClassBean) {
                dayAdapter.addData(bean.data)
            }
        })
    }


    private class DayAdapter : BaseQuickAdapter<VipClassBean.DataBean, BaseViewHolder>(R.layout.item_topic_day) {
        /**
         * Only day 2 changes how rows look; any other value, including the default 1, shows count
         * and number.
         */
        var day = 1
        override fun convert(holder: BaseViewHolder, item: VipClassBean.DataBean) {
            holder.setText(com.newsoft.simple_jiakao.R.id.name, item.name)
            if (day == 2) {
                // On day 2 the count and number views are hidden. Otherwise count shows, for
                // example, "15题", and number is the 1-based position, so the first row shows "1".
                holder.setGone(R.id.count, true)
                holder.setGone(R.id.number, true)
            } else {
                holder.setText(R.id.count, "${item.count}题")
                holder.setText(R.id.number, (holder.layoutPosition + 1).toString())
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_three_day_detail
}
