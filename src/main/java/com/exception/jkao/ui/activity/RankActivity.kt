/*
 * Shows two pages, ScoreFragment and then RankFragment, in a ViewPager fed by RankPageAdapter,
 * with a MagicIndicator tab strip bound to the same pager. initView hides the title bar and wires
 * the back and next buttons. It then fills the adapter's fragment list, attaches the adapter and
 * builds the indicator. Tab index i selects pager page i, so the titles array and fragmentList
 * must stay in the same order.
 */
package com.exception.jkao.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.common.util.StatusBarUtil
import com.exception.jkao.global.NetConstant
import com.exception.jkao.ui.fragment.RankFragment
import com.exception.jkao.ui.fragment.ScoreFragment
import kotlinx.android.synthetic.main.activity_rank.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class RankActivity : BaseActivity() {
    /**
     * Built on first access, which happens in initView, so it always uses this activity's
     * supportFragmentManager.
     */
    private val rankPageAdapter by lazy { RankPageAdapter(supportFragmentManager) }
    override fun getLayoutId(): Int {
        return R.layout.activity_rank
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("")
        titleBar.visibility = View.GONE
        StatusBarUtil.setMargins(this, rel_top)
        back.setOnClickListener {
            onBackPressed()
        }
        // The button label is replaced only for course "kemu4"; any other course keeps the label
        // from the layout.
        if (NetConstant.userinfoBean.course == "kemu4") {
            next.text = "继续科目四考试"
        }
        next.setOnClickListener { openActivity(ExamActivity::class.java) }
        val scoreFragment = ScoreFragment()
        val rankFragment = RankFragment()
        // Insertion order fixes the page positions: 0 is scores and 1 is ranking, matching
        // titles[0] and titles[1] in initMagicIndicator.
        rankPageAdapter.fragmentList.add(scoreFragment)
        rankPageAdapter.fragmentList.add(rankFragment)
        view_page.adapter = rankPageAdapter
        initMagicIndicator()
    }

    private fun initMagicIndicator() {
        val titles = arrayOf<String>("成绩", "排行");
        val commonNavigator = CommonNavigator(context);
        // Adjust mode makes the two titles share the strip's width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            // The tab count comes from titles, not from the adapter; both hold two entries, and
            // adding a page means changing both.
            override fun getCount(): Int {
                return titles.size;
            }


            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.textSize = 16.0f
                simplePagerTitleView.normalColor = resources.getColor(R.color.text_gray_deep);
                simplePagerTitleView.selectedColor = resources.getColor(R.color.text_black);
                simplePagerTitleView.text = titles[index]
                // Tapping a title moves the pager to the same index; the pager's own scroll then
                // updates the indicator through the binding below.
                simplePagerTitleView.setOnClickListener {
                    view_page.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.setColors(resources.getColor(R.color.colorPrimary))
                // MODE_EXACTLY uses lineWidth, so the underline is a fixed 15dp whatever the
                // title's text width.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY;
                linePagerIndicator.lineWidth = ScreenUtils.dp2px(context, 15f).toFloat()
                linePagerIndicator.roundRadius = ScreenUtils.dp2px(context, 1f).toFloat()
                return linePagerIndicator
            }
        }
        magic_indicator.navigator = commonNavigator
        // Forwards the pager's scroll and selection events to the indicator, so swipes drive the
        // title colour transition and the line position.
        ViewPagerHelper.bind(magic_indicator, view_page)
    }

    class RankPageAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Filled by the activity before the adapter is set on the pager, so getCount is already 2
         * when the pager first asks.
         */
        var fragmentList: MutableList<Fragment> = ArrayList()
        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            // Returns the prebuilt instance at that index; an index outside 0..size-1 throws
            // IndexOutOfBoundsException.
            return fragmentList[position]
        }

    }
}
