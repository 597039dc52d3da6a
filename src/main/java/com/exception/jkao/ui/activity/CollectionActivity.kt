/*
 * Shows two tabs, each hosting a CollectionFragement (the first created with argument type 0, the
 * second with type 1), in a ViewPager driven by a RankActivity.RankPageAdapter. initView wires the
 * back and tovip buttons and hides rel_nologin_hint when NetConstant.ISOPENVIP is 0. It then
 * builds the tab strip, fills the adapter and attaches it to the pager. ViewPagerHelper.bind keeps
 * the strip and the pager in step, so swiping moves the indicator and tapping a title moves the
 * pager.
 */
package com.exception.jkao.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.exception.jkao.R
import com.exception.jkao.common.NavigationHelper
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.common.util.StatusBarUtil
import com.exception.jkao.global.NetConstant
import com.exception.jkao.ui.fragment.CollectionFragement
import com.google.android.material.button.MaterialButton

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class CollectionActivity : BaseActivity() {
    /**
     * Created on first use with the activity's fragment manager; initView adds both fragments to
     * its fragmentList before setting it on the pager, so the pager has two pages from the start.
     */
    private val rankPageAdapter by lazy {
        RankActivity.RankPageAdapter(
            supportFragmentManager
        )
    }
    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("")
        // The default title bar is hidden because rel_top holds this screen's own header and back
        // button; setMargins offsets that header for the status bar.
        titleBar.visibility = View.GONE
        StatusBarUtil.setMargins(this, findViewById<RelativeLayout>(R.id.rel_top))
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        if (NetConstant.ISOPENVIP == 0) {
            findViewById<RelativeLayout>(R.id.rel_nologin_hint).visibility = View.GONE
        }
        initMagicIndicator()
        // Fragment order must match the titles array in initMagicIndicator: a tap on title n sets
        // the pager to item n, so index 0 must be the type 0 fragment and index 1 the type 1
        // fragment.
        val wrongBookFragment = CollectionFragement()
        val bundle=Bundle()
        bundle.putInt("type",0)
        wrongBookFragment.arguments =bundle
        val collectFragment = CollectionFragement()
        val bundle1=Bundle()
        bundle1.putInt("type",1)
        collectFragment.arguments =bundle1
        rankPageAdapter.fragmentList.add(wrongBookFragment)
        rankPageAdapter.fragmentList.add(collectFragment)
        findViewById<ViewPager>(R.id.view_page).adapter = rankPageAdapter
        findViewById<MaterialButton>(R.id.tovip).setOnClickListener {
            NavigationHelper.to_500(this)
        }
    }

    private fun initMagicIndicator() {
        val titles = arrayOf("错题本", "收藏夹")
        val commonNavigator = CommonNavigator(context)
        // Adjust mode spreads the two titles across the full width of the indicator.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView =
                    ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.textSize = 16f
                colorTransitionPagerTitleView.normalColor =
                    resources.getColor(R.color.text_gray_deep)
                colorTransitionPagerTitleView.selectedColor = resources.getColor(R.color.text_black)
                colorTransitionPagerTitleView.text = titles[index]
                // Tapping a title jumps the pager to the same index, and the bound helper then
                // moves the indicator line.
                colorTransitionPagerTitleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.view_page).currentItem = index
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(resources.getColor(R.color.colorPrimary))
                // MODE_EXACTLY draws the line at the fixed lineWidth set below rather than sizing
                // it to the title.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth =
                    ScreenUtils.dp2px(context, 15f).toFloat()
                indicator.roundRadius =
                    ScreenUtils.dp2px(context, 1f).toFloat()
                return indicator
            }
        }
        // bind forwards the pager's scroll and selection events to this indicator.
        findViewById<MagicIndicator>(R.id.magic_indicator).navigator = commonNavigator
        ViewPagerHelper.bind(
            findViewById<MagicIndicator>(R.id.magic_indicator),
            findViewById<ViewPager>(R.id.view_page)
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_collection
    }
}
