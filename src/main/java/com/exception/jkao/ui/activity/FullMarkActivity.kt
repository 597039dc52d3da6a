/*
 * Shows three banner images above one exam button. The button's label follows the selected page,
 * and a lock icon is added when the user's level is below 2. The click sends those users to
 * VipByActivity; others start an exam through NavigationHelper, whatever page is selected.
 * updateCommit takes a 1-based page number and is called at start, on each page change and in
 * onResume, so a level changed elsewhere shows on return.
 */
package com.exception.jkao.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.exception.jkao.R
import com.exception.jkao.common.NavigationHelper
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.util.SpannableStringUtils
import com.exception.jkao.global.NetConstant
import com.zhouwei.mzbanner.holder.MZViewHolder
import kotlinx.android.synthetic.main.activity_full_mark.*

class FullMarkActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_full_mark
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("满分教育")
        initBanner()
        test_paper1.setOnClickListener{
            // Uses the same level threshold as updateCommit, so the lock icon matches what a click
            // does.
            if(NetConstant.userinfoBean.level<2){
                openActivity(VipByActivity::class.java)
            }else {
                NavigationHelper.toExamAnswer(context,false,null)
            }

        }
        // The page listener fires only on a change, so the first label is set here.
        updateCommit(1)

    }



    private fun updateCommit(currentPosition: Int) {
        // Pages 1 to 3 pick their own label; any other number falls back to the first.
        val label = when(currentPosition) {
            1 -> { "立即解锁押题秘卷（一）" }
            2 -> { "立即解锁押题秘卷（二）" }
            3 -> { "立即解锁押题秘卷（三）" }
            else -> {"立即解锁押题秘卷（一）"}
        }

        if(NetConstant.userinfoBean.level<2) {
            // The bounds are set because the span draws the drawable at the size of its bounds.
            val lockDrawable = context.resources.getDrawable(R.drawable.icon_lock)
            lockDrawable.setBounds(0,0,lockDrawable.intrinsicWidth,lockDrawable.intrinsicHeight)
            // The lock image is attached to the appended space, so it appears after the label.
            test_paper1.text = SpannableStringUtils.getBuilder(label)
                    .append(" ")
                    .setDrawable(lockDrawable)
                    .create()
        }else {
            test_paper1.text = label
        }
    }

    private fun initBanner() {
        banner.setIndicatorVisible(false)

        // The order of this list decides which label each page shows: index 0 gets label (一).
        val datas = ArrayList<Int>()
        datas.add(R.drawable.img_full_mark_bk1)
        datas.add(R.drawable.img_full_mark_bk2)
        datas.add(R.drawable.img_full_mark_bk3)
        //设置数据
        banner.setPages(datas) { BannerViewHolder() }
        
        banner.addPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Banner positions start at 0, so page 0 maps to label 1.
                updateCommit(position+1)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

    }

    
    // Keeps the image view found in createView for onBind; onBind's `!!` throws if it runs before
    // createView.
    private class BannerViewHolder : MZViewHolder<Int> {
        private var mImageView: ImageView? = null
        override fun createView(context: Context): View {
            // 返回页面布局
            val view = LayoutInflater.from(context).inflate(R.layout.banner_item_fullmark, null)
            mImageView = view.findViewById<ImageView>(R.id.banner_image)
            return view
        }
    
        override fun onBind(context: Context, position: Int, data: Int) {
            // 数据绑定
            Glide.with(context).load(data).into(mImageView!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // Uses the same +1 mapping as the page listener, so the label and lock match the current
        // page and level after returning from VipByActivity.
        updateCommit(banner.viewPager.currentItem+1)
    }
}
