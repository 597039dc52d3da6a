/*
 * Shows a ranking list in a RecyclerView and adjusts a promotion button depending on whether the
 * signed-in user appears in that ranking. initView wires the list to the lazily created adapter,
 * sets the button's default action to go back, then calls initData. initData fetches the ranking
 * on an IO thread and handles it on the main thread; the subscription is tied to the view
 * lifecycle. The adapter styles each row by its position: the first three rows get rank icons, and
 * the current user's row gets a highlighted background.
 */
package com.exception.jkao.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.NavigationHelper
import com.exception.jkao.common.base.BaseFragment
import com.exception.jkao.common.bean.RankBean
import com.exception.jkao.common.util.DateUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.google.android.material.button.MaterialButton
import com.rxjava.rxlife.life

class RankFragment : BaseFragment() {
    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rec_view).layoutManager =
            LinearLayoutManager(context)
        // The same lazy adapter instance later receives the rows in initData, so this must run
        // before data arrives.
        requireView().findViewById<RecyclerView>(R.id.rec_view).adapter = rankadapter
        // When ISOPENVIP is 0, the not-logged-in hint is hidden.
        if (NetConstant.ISOPENVIP == 0) {
            requireView().findViewById<RelativeLayout>(R.id.rel_nologin_hint).visibility = View.GONE
        }
        // This is the default action; toNext replaces it if the current user is found in the
        // ranking.
        requireView().findViewById<MaterialButton>(R.id.tovip).setOnClickListener {
            activity?.onBackPressed()
        }
        initData()
    }

    /**
     * Only initView calls this; each call appends to the adapter, so calling it again would
     * duplicate rows.
     */
    private fun initData(){
        HttpMain.getRanking().compose(RxScheduler.Obs_io_main())
            .life(viewLifecycleOwner)
            .subscribe(object : BaseObserver<RankBean>(context) {
                override fun toNext(bean: RankBean) {
                    // return@loop only ends the current lambda call, so every remaining entry is
                    // still compared; a repeated match just reapplies the same settings.
                    bean.data.forEach loop@{
                        if (it.userid == NetConstant.userinfoBean.id) {
                            requireView().findViewById<MaterialButton>(R.id.tovip)
                                .setOnClickListener {
                                    NavigationHelper.to_500(this@RankFragment.context)
                            }
                            requireView().findViewById<TextView>(R.id.text_500).text =
                                "必做500精选题"
                            requireView().findViewById<TextView>(R.id.vip_info).text =
                                "破解高难度考点，节省90%的时间"
                            requireView().findViewById<MaterialButton>(R.id.tovip).text =
                                "VIP课程"

                            return@loop
                        }
                    }
                    // All entries are appended in server order, and their positions determine the
                    // displayed rank.
                    rankadapter.addData(bean.data)
                }
            })
    }

    /**
     * 适配器
     */
    class Rankadapter :
    BaseQuickAdapter<RankBean.DataBean, BaseViewHolder>(R.layout.item_rank) {

        override fun convert(holder: BaseViewHolder, item: RankBean.DataBean) {
            // Every branch sets both icon visibilities and the time colour, so a recycled holder
            // does not keep top-three styling from an earlier row.
            when (holder.layoutPosition) {
                0 -> {
                    holder.setVisible(R.id.img_rank, true)
                    // Only the first row shows the crown.
                    holder.setVisible(R.id.crow, true)
                    holder.setImageResource(R.id.img_rank, R.drawable.icon_rank1)
                    holder.setTextColor(
                        com.newsoft.simple_jiakao.R.id.time_text,
                        ContextCompat.getColor(context, R.color.color_red)
                    )
                }
                1 -> {
                    holder.setVisible(R.id.img_rank, true)
                    holder.setVisible(R.id.crow, false)
                    holder.setImageResource(R.id.img_rank, R.drawable.icon_rank2)
                    holder.setTextColor(
                        com.newsoft.simple_jiakao.R.id.time_text,
                        ContextCompat.getColor(context, R.color.color_red)
                    )
                }
                2 -> {
                    holder.setVisible(R.id.img_rank, true)
                    holder.setVisible(R.id.crow, false)
                    holder.setImageResource(R.id.img_rank, R.drawable.icon_rank3)
                    holder.setTextColor(
                        com.newsoft.simple_jiakao.R.id.time_text,
                        ContextCompat.getColor(context, R.color.color_red)
                    )
                }
                else -> {
                    holder.setVisible(R.id.img_rank, false)
                    holder.setVisible(R.id.crow, false)
                    holder.setTextColor(
                        com.newsoft.simple_jiakao.R.id.time_text,
                        ContextCompat.getColor(context, R.color.text_black)
                    )
                }
            }
            // The row whose userid matches the signed-in user gets a highlight; every other row is
            // set back to the translucent background, which clears recycled highlights.
            if (item.userid == NetConstant.userinfoBean.id) {
                holder.setBackgroundColor(R.id.item_view, Color.parseColor("#FEF0ED"))
            } else {
                holder.setBackgroundColor(
                    R.id.item_view, ContextCompat.getColor
                        (context, R.color.translucent_background)
                )
            }

            // Rank text is derived from position rather than from the data, for example position 0
            // shows 1 and position 3 shows 4.
            holder.setText(R.id.rank, (holder.layoutPosition + 1).toString())
            // If the avatar fails to load, the default icon is shown instead.
            Glide.with(context)
                .load(item.headimgurl)
                .error(R.drawable.icon_default)
                .into(holder.getView<ImageView>(com.newsoft.simple_jiakao.R.id.mine_icon))
            holder.setText(com.newsoft.simple_jiakao.R.id.name, item.nickname)
            holder.setText(R.id.score, item.score.toInt().toString() + "分")
            // difftime is formatted by DateUtils.transformTime with the flags true and false.
            holder.setText(
                com.newsoft.simple_jiakao.R.id.time_text,
                DateUtils.transformTime(item.difftime, true, false)
            )
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.layout_rankfragment
    }
    /**
     * The adapter is created on first access and then reused, so initView and toNext work on the
     * same instance.
     */
    internal val rankadapter: Rankadapter by lazy {
        Rankadapter()
    }
}
