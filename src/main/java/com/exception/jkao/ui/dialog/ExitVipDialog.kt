/*
 * A retention dialog shown when the user is leaving the VIP offer. Give up, close and continue all
 * only dismiss it. The heading text1 is painted with a vertical colour gradient through its Paint
 * shader. The privileges list is a three-column grid that holds only list entries whose level is
 * at or below vipType, in list order.
 */
package com.exception.jkao.ui.dialog

import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseDialogFragment
import com.exception.jkao.common.bean.VipDataBean
import com.google.android.material.button.MaterialButton

import java.util.ArrayList

/**
 *  description : 退出vip挽留弹窗
 */
class ExitVipDialog(var vipType: Int = 1,var list:MutableList<VipDataBean.DataBean.VipconfigBean> = ArrayList()) : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_exit_vip
    }

    override fun initView(view: View) {
        requireView().findViewById<TextView>(R.id.giveup).setOnClickListener{dismissDialog()}
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener{dismissDialog()}
        requireView().findViewById<MaterialButton>(R.id.to_continue).setOnClickListener{dismissDialog()}
        // x0 and x1 are both 0, so the gradient is purely vertical: with height 60 and textSize 40
        // it runs from y 10 to y 40, and CLAMP holds the end colours beyond that band.
        val linearGradient = LinearGradient(
            //x0       渐变起点x坐标
            0F,
            //y0         渐变起点y坐标
            (requireView().findViewById<TextView>(R.id.text1).height-requireView().findViewById<TextView>(R.id.text1).paint.textSize)/2,
            //x1          渐变终点x坐标
            0F,
            //y1         渐变终点y坐标
            requireView().findViewById<TextView>(R.id.text1).paint.textSize,
            //渐变起点颜色
            resources.getColor(R.color.vip_color1),
            //渐变终点颜色
            resources.getColor(R.color.vip_color2),
            //平铺效果
            Shader.TileMode.CLAMP
        )
        // Setting the shader on the TextView's Paint makes its glyphs draw with the gradient.
        requireView().findViewById<TextView>(R.id.text1).paint.setShader(linearGradient)

        requireView().findViewById<RecyclerView>(R.id.rec_view).layoutManager = GridLayoutManager(context,3)
        val adapter = PrivilegeTypeAdapter()
        requireView().findViewById<RecyclerView>(R.id.rec_view).adapter = adapter
        // With vipType 2, entries of level 1 and 2 are added and level 3 is skipped.
        list.forEach{
            if(vipType>=it.level){
                adapter.addData(it)
            }
        }
    }

    /**
     * Binds each privilege entry to a grid cell with its name and icon.
     */
    private class PrivilegeTypeAdapter : BaseQuickAdapter<VipDataBean.DataBean.VipconfigBean, BaseViewHolder>(R.layout.item_vip_privilege) {
        /**
         * Setting type redraws every row.
         */
        var type = 1
            set(p: Int){
                field = p
                notifyDataSetChanged()
            }

        override fun convert(helper: BaseViewHolder, item: VipDataBean.DataBean.VipconfigBean) {
            // Every row hides its info view and shows only the name and icon.
            helper.setGone(R.id.info,true)
            helper.setText(R.id.name,item.name)
            val url = item.icon
            // The icon URL is loaded asynchronously by Glide into the row's image.
            Glide.with(context).load(url).into(helper.getView<ImageView>(R.id.img))
        }
    }
}
