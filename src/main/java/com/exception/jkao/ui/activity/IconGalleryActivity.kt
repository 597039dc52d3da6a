/*
 * Displays the images of a MarkDetailBean, passed as JSON in the "bean" extra, as swipeable banner
 * pages. The banner opens at the "index" extra, and the title bar shows the 1-based page number
 * over the total. IconBannerViewHolder inflates each page and binds its image, title and
 * description. total is set from the parsed bean before the title and page listener use it.
 */
package com.exception.jkao.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.bean.MarkDetailBean
import com.exception.jkao.common.util.GsonUtil
import com.zhouwei.mzbanner.MZBannerView
import com.zhouwei.mzbanner.holder.MZViewHolder
import kotlinx.android.synthetic.main.activity_icon_gallery.*

class IconGalleryActivity : BaseActivity() {
    // Number of pages, taken from bean.data.size in initView and read by the page-change listener
    // to build the title.
    var total: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_icon_gallery
    }

    override fun initView(savedInstanceState: Bundle?) {
        val bean =
            GsonUtil.paraJson(intent.getStringExtra("bean"), MarkDetailBean::class.java)
        total = bean.data.size
        // The initial title assumes the first page. onPageSelected rewrites it as the user swipes.
        initTitleBar("1/${total}", R.color.white, true, true)
        banner.run {
            setIndicatorVisible(false)
            // Each page gets its own IconBannerViewHolder, built by the supplied factory lambda.
            setPages(bean.data) { IconBannerViewHolder() }
            addPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // The position is zero-based, so for example position 2 of 10 items shows
                    // "3/10".
                    titleBar.centerTextView.text = "${position + 1}/${total}"
                }

            })
            // Jumps without animation to the grid position that was tapped, falling back to 0 when
            // no index was passed.
            viewPager.setCurrentItem(intent.getIntExtra("index", 0), false)
        }
    }

    // The view fields are assigned in createView and dereferenced in onBind, so createView has to
    // run on a holder before it is bound.
    class IconBannerViewHolder : MZViewHolder<MarkDetailBean.DataBean> {
        private var mImageView: ImageView? = null
        private var name: TextView? = null
        private var info: TextView? = null
        override fun createView(context: Context): View {
            // Inflated without a parent, so the page view is returned detached for the banner to
            // attach.
            val view = LayoutInflater.from(context).inflate(R.layout.banner_icon_gallery, null)
            mImageView = view.findViewById<ImageView>(R.id.img)
            name = view.findViewById<TextView>(R.id.name)
            info = view.findViewById<TextView>(R.id.info)
            return view
        }

        override fun onBind(context: Context?, position: Int, data: MarkDetailBean.DataBean) {
            // The context is force-unwrapped here, so onBind expects a non-null context.
            Glide.with(context!!)
                .load(data.loc_url).into(mImageView!!)
            name?.text = data.title
            info?.text = data.desc
        }
    }
}
