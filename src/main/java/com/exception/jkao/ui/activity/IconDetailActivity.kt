/*
 * Shows a two-column grid of icons for the category named by the "type" extra, titled with the
 * "name" extra. The response from HttpMain.getBiaozi is stored in markDetailBean and its data is
 * appended to iconAdapter. Tapping a cell sends the whole bean as JSON, plus the tapped position,
 * to IconGalleryActivity, so the gallery pages through the same list the grid shows.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.bean.MarkDetailBean
import com.exception.jkao.common.util.GsonUtil
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import kotlinx.android.synthetic.main.activity_icon_detail.*

class IconDetailActivity : BaseActivity() {
    val iconAdapter by lazy { IconAdapter() }
    override fun getLayoutId(): Int {
        return R.layout.activity_icon_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(intent.getStringExtra("name"), R.color.white, true, true)
        rec_view.layoutManager = GridLayoutManager(this, 2)
        rec_view.adapter = iconAdapter
        // Taps made before the response arrives do nothing, because markDetailBean is still null.
        // initData adds bean.data to an adapter that starts empty, so the tapped position equals
        // the index into markDetailBean.data.
        iconAdapter.setOnItemClickListener { _, _, position ->
            if (markDetailBean != null) {
                val intent = Intent(this, IconGalleryActivity::class.java)
                intent.putExtra("bean", GsonUtil.buildGson().toJson(markDetailBean))
                intent.putExtra("index", position)
                startActivity(intent)
            }
        }
        initData()
    }

    // Written only in toNext and read by the click listener. It holds the latest response for
    // serialising to the gallery.
    var markDetailBean: MarkDetailBean? = null
    private fun initData() {
        HttpMain.getBiaozi(intent.getStringExtra("type"))
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : BaseObserver<MarkDetailBean>(context) {
                override fun toNext(bean: MarkDetailBean) {
                    markDetailBean = bean
                    iconAdapter.addData(bean.data)
                }

            })
    }

    class IconAdapter :
        BaseQuickAdapter<MarkDetailBean.DataBean, BaseViewHolder>(R.layout.item_icon_detail) {
        /**
         * Each cell shows the item's image from loc_url and its title.
         */
        override fun convert(holder: BaseViewHolder, item: MarkDetailBean.DataBean) {
            Glide.with(context).load(item.loc_url).into(holder.getView<ImageView>(R.id.img))
            holder.setText(R.id.name, item.title)
        }
    }
}
