/*
 * Builds a discovery screen from a single list request. Each returned item is sorted by its type
 * string into a grid menu, a row of indicator tabs or an auto-scrolling banner. Choosing a tab, by
 * tap or automatically for the first one, fetches that tab's articles and replaces the news list
 * with them. Menu, banner and news rows open a web page activity with a title and url, except
 * banners whose jumpType is 1, which open the find screen. The news adapter keeps one ad view that
 * it shows only in the first row, and the banner pauses and restarts with the fragment's
 * lifecycle.
 */
package com.exception.jkao.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseFragment
import com.exception.jkao.common.bean.ArticleBean
import com.exception.jkao.common.bean.FindBean
import com.exception.jkao.common.inter.OnAddAdViewInterface
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.activity.FindActivity
import com.exception.jkao.ui.activity.WebViewActivity
import com.zhouwei.mzbanner.holder.MZViewHolder

import kotlinx.android.synthetic.main.layout_secondfragment.*

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class Secondfragment : BaseFragment() {

    /**
     * Created on first use, so the click listener in initView and the article callback in selBtn
     * share the same instance.
     */
    private val newsRecAdapater: NewsRecAdapater by lazy {
        NewsRecAdapater()
    }

    private val menuRecAdapater: MenuRecAdapater by lazy {
        MenuRecAdapater()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // When ISOPENVIP is 0 the button is hidden, but its click listener is still set below.
        if (NetConstant.ISOPENVIP == 0) {
            img_vip.visibility = View.GONE
        }
        img_vip.setOnClickListener {
            Homefragment.toVip(context)
        }
        // Once started from onResume, banner pages advance every 5000 ms.
        banner.setDelayedTime(5000)
        // Menu items are laid out four per row; six items, for example, fill one row and two cells
        // of a second.
        rec_menu.layoutManager = GridLayoutManager(context, 4)
        rec_info.layoutManager = LinearLayoutManager(context)
        rec_menu.adapter = menuRecAdapater
        rec_info.adapter = newsRecAdapater
        // Title and url come from the tapped item, so each menu entry opens its own page.
        menuRecAdapater.setOnItemClickListener { adapter, view, position ->
            var intent=Intent(context,WebViewActivity::class.java)
            intent.putExtra("title",menuRecAdapater.getItem(position).name)
            intent.putExtra("url",menuRecAdapater.getItem(position).url)
            startActivity(intent)
        }

        newsRecAdapater.setOnItemClickListener { adapter, view, position ->
            var intent=Intent(context,WebViewActivity::class.java)
            // Every news row uses this same fixed title; only the url differs per article.
            intent.putExtra("title","新闻资讯")
            intent.putExtra("url",newsRecAdapater.getItem(position).url)
            startActivity(intent)
        }
        // Loading starts only after both adapters and listeners are attached, so the first
        // response finds them ready.
        initData()
    }

    private fun initData() {
        // One request supplies the banner, the tabs and the menu; its results are handled in
        // toNext.
        val observable = HttpMain.get_findlist()
                .compose(RxScheduler.Obs_io_main())
        observable.subscribe(object : BaseObserver<FindBean>(context) {
            override fun toNext(bean: FindBean) {
                var bannerList = ArrayList<FindBean.DataBean>()
                var titleList = ArrayList<FindBean.DataBean>()
                var menuList = ArrayList<FindBean.DataBean>()
                // Items are split by their type string: "0" goes to the menu, "1" to the tabs and
                // "2" to the banner, and any other value is dropped. For example, types
                // "2","0","1","0" give one banner page, one tab and two menu cells.
                for (item in bean.data) {
                    when (item.type) {
                        "0" -> {
                            menuList.add(item)
                        }
                        "1" -> {
                            titleList.add(item)
                        }
                        "2" -> {
                            bannerList.add(item)
                        }
                        else -> {
                        }
                    }
                }

                // Pages keep the response order, and each page builds its view through a new
                // BannerViewHolder.
                banner.setPages(bannerList) { BannerViewHolder() };
                initMagicIndicator(titleList)
                // addData appends to what the adapter already holds, unlike the setList used for
                // articles.
                menuRecAdapater.addData(menuList)
            }
        })
    }


    /**
     * onBind loads into the image that createView stored, so it relies on createView having run
     * first on the same holder.
     */
    class BannerViewHolder : MZViewHolder<FindBean.DataBean> {
        private var mImageView: ImageView? = null
        override fun createView(context: Context?): View {
            // 返回页面布局文件
            val view = LayoutInflater.from(context).inflate(R.layout.banner_item, null)
            mImageView = view.findViewById<ImageView>(R.id.banner_image)
            return view
        }

        override fun onBind(context: Context?, position: Int, data: FindBean.DataBean) {
            // 数据绑定
            Glide.with(context!!).load(data.icon).into(mImageView!!)
            mImageView?.setOnClickListener {
                // jumpType 1 opens FindActivity with no extras; any other value opens the banner's
                // url in the web view with its name as the title.
                if (data.jumpType == 1) {
                    context.startActivity(Intent(context, FindActivity::class.java))
                } else {
                    var intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("title", data.name)
                    intent.putExtra("url", data.url)
                    context.startActivity(intent)
                }

            }
        }
    }

    /**
     * Builds one tab title per item of type "1", and isAdjustMode spreads the tabs across the
     * indicator's width.
     */
    fun initMagicIndicator(mTitleDataList: List<FindBean.DataBean>) {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTitleDataList.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
                val simplePagerTitleView: ColorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.textSize = 14f
                simplePagerTitleView.normalColor = resources.getColor(R.color.text_gray_deep)
                simplePagerTitleView.selectedColor = resources.getColor(R.color.text_black)
                simplePagerTitleView.text = mTitleDataList[index].name
                // Each tab passes its own index and item, so the highlight and the fetched
                // articles match the tapped tab.
                simplePagerTitleView.setOnClickListener { selBtn(index, mTitleDataList[index]) }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // With MODE_EXACTLY the line is exactly lineWidth wide, here 12 dp with 1 dp
                // rounded corners, converted to pixels for the current screen.
                indicator.setColors(resources.getColor(R.color.colorPrimary))
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = ScreenUtils.dp2px(context, 12f).toFloat()
                indicator.roundRadius = ScreenUtils.dp2px(context, 1f).toFloat()
                return indicator
            }
        }
        magic_indicator.navigator = commonNavigator
        // Opens the first tab and loads its articles, when any item of type "1" came back.
        mTitleDataList.firstOrNull()?.let { selBtn(0, it) }
    }

    /**
     * No pager is bound to the indicator, so the highlight is moved to tab i by hand before that
     * tab's articles are loaded by its id.
     */
    fun selBtn(i: Int, item: FindBean.DataBean) {
        magic_indicator.onPageSelected(i)
        // A scroll with offset 0 places the line directly under tab i instead of leaving it
        // between tabs.
        magic_indicator.onPageScrolled(i, 0f, 0)
        val observable = HttpMain.get_article(item.id)
                .compose(RxScheduler.Obs_io_main())
        observable.subscribe(object : BaseObserver<ArticleBean>(context) {
            override fun toNext(bean: ArticleBean) {
                // setList replaces the previous tab's articles rather than appending to them.
                newsRecAdapater.setList(bean.data)
            }
        })

    }

    /**
     * The synthetic view references used in initView, such as banner and rec_menu, resolve against
     * this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.layout_secondfragment
    }


    internal class MenuRecAdapater : BaseQuickAdapter<FindBean.DataBean, BaseViewHolder>(R.layout.item_find_menu) {
        override fun convert(holder: BaseViewHolder, item: FindBean.DataBean) {
            // Each menu cell shows the item's name and loads its icon with Glide.
            holder.setText(com.newsoft.simple_jiakao.R.id.name, item.name)
            Glide.with(context).load(item.icon).into(holder.getView<ImageView>(com.newsoft.simple_jiakao.R.id.img))

        }
    }

    /**
     * Whoever loads an ad hands it in through addAdview and clears it through removeAdview, and
     * both calls rebind the list.
     */
    internal class NewsRecAdapater : BaseQuickAdapter<ArticleBean.DataBean, BaseViewHolder>(R.layout.item_news), OnAddAdViewInterface {
        /**
         * The single ad view shared by the whole list; null means no ad is shown.
         */
        private var adView: View? = null
        override fun convert(holder: BaseViewHolder, item: ArticleBean.DataBean) {
            Glide.with(context).load(item.loc_url).into(holder.getView<ImageView>(com.newsoft.simple_jiakao.R.id.img))
            holder.setText(com.newsoft.simple_jiakao.R.id.name, item.title)
            holder.setText(com.newsoft.simple_jiakao.R.id.time_text, item.ctime)
            var adview_container = holder.getView<LinearLayout>(R.id.ad_view)
            // Only the row at layout position 0 carries the ad. Every other row hides its
            // container, because a recycled holder may still show one from an earlier bind.
            if (holder.layoutPosition == 0) {
                //添加广告View
                adview_container.visibility = View.VISIBLE
                // With no ad, any view left from an earlier ad is removed and the container is
                // hidden again, undoing the VISIBLE set just above.
                if(adView==null){
                    if (adview_container.getChildCount() > 0) {
                        adview_container.removeViewAt(0)
                    }
                    adview_container.visibility = View.GONE
                }
                // A View can have only one parent, so before addView the container's current
                // child is removed, and the ad is taken from any other row that still holds it.
                if (adView != null) {
                    if (adview_container.getChildCount() > 0) {
                        adview_container.removeViewAt(0)
                    }
                    if (adView!!.getParent() != null) {
                        (adView!!.getParent() as ViewGroup).removeView(adView)
                    }
                    adview_container.addView(adView)
                    adview_container.visibility = View.VISIBLE
                }
            } else {
                adview_container.visibility = View.GONE
            }


        }
        override fun addAdview(view: View) {
            adView = view
            // Rebinding every row lets row 0 pick up the new ad at once.
            notifyDataSetChanged()
        }

        override fun removeAdview() {
            adView = null
            // Rebinding lets row 0 drop its old ad and hide the container.
            notifyDataSetChanged()
        }
    }

    override fun onPause() {
        super.onPause()
        // Banner scrolling stops while the fragment is paused.
        banner.pause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one, so this call also starts the banner the
        // first time the fragment is shown.
        banner.start()
    }
}
