/*
 * Shows a vertical list of icon categories, each row carrying a horizontal strip of that
 * category's images. Tapping a row, or any image in its strip, routes by the category's ischildren
 * value: 1 reopens this same screen for the sub-categories, and anything else opens
 * IconDetailActivity for the category's type. On start the screen fetches either the top-level
 * list or, when launched with an "id" extra, the children of that id. The fetched categories are
 * appended to iconTitleAdapter through BaseObserver.toNext.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.bean.MarkIconBean
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import kotlinx.android.synthetic.main.activity_icon.*

class IconAcitivity : BaseActivity() {
    // Lazily created adapter shared by initView, which attaches it to the list, and getEntity,
    // which fills it with fetched categories.
    val iconTitleAdapter by lazy { IconTitleAdapter() }
    override fun getLayoutId(): Int {
        return R.layout.activity_icon
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("图标技巧")
        rec_view.layoutManager = LinearLayoutManager(this)
        rec_view.adapter = iconTitleAdapter
        // The position indexes iconTitleAdapter's data. For example, a row with ischildren "1" and
        // id "5" starts a new IconAcitivity that loads the children of "5".
        iconTitleAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            // "1" marks a category with sub-categories
            when (iconTitleAdapter.getItem(position).ischildren.toInt()) {
                1 -> {
                    intent.setClass(this.context, IconAcitivity::class.java)
                    intent.putExtra("id", iconTitleAdapter.getItem(position).id)
                    intent.putExtra("name", iconTitleAdapter.getItem(position).name)
                }
                else -> {
                    intent.setClass(this.context, IconDetailActivity::class.java)
                    intent.putExtra("name", iconTitleAdapter.getItem(position).name)
                    intent.putExtra("type", iconTitleAdapter.getItem(position).type)
                }
            }
            startActivity(intent)
        }
        // A child screen is recognised by its "id" extra, which also replaces the title with the
        // passed name. A top-level launch has no id, so getEntity gets null and the title set
        // above stays.
        val id = if (intent.hasExtra("id")) {
            titleBar.centerTextView.text = intent.getStringExtra("name")
            intent.getStringExtra("id")
        } else {
            null
        }
        getEntity(id)
    }

    // Both branches append with addData rather than replace, so each call adds rows after whatever
    // the adapter already holds.
    private fun getEntity(id: String?) {
        if (id != null) {
            HttpMain.getbiaozi_children(id)
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : BaseObserver<MarkIconBean>(context) {
                    override fun toNext(bean: MarkIconBean) {
                        iconTitleAdapter.addData(bean.data)
                    }

                })
        } else {
            HttpMain.getBiaozilist()
                .compose(RxScheduler.Obs_io_main())
                .subscribe(object : BaseObserver<MarkIconBean>(context) {
                    override fun toNext(bean: MarkIconBean) {
                        iconTitleAdapter.addData(bean.data)
                    }

                })
        }
    }

    // Each category row shows its name and count, plus a nested horizontal list of its imgdata.
    class IconTitleAdapter : BaseQuickAdapter<MarkIconBean.DataBean, BaseViewHolder>(R.layout.item_icon_title) {
        override fun convert(holder: BaseViewHolder, item: MarkIconBean.DataBean) {
            holder.setText(R.id.name, item.name)
            holder.setText(R.id.num, item.count)
            // A new IconAdapter and layout manager are built every time a row is bound, so a
            // recycled row gets its nested list replaced with the current item's images.
            holder.getView<RecyclerView>(R.id.rec_icon).run {
                layoutManager = LinearLayoutManager(this@IconTitleAdapter.context, LinearLayoutManager.HORIZONTAL, false)
                val iconAdapter = IconAdapter()
                iconAdapter.addData(item.imgdata)
                adapter = iconAdapter
                // The tapped image's position is ignored. Routing uses the enclosing category item
                // with the same rule as the outer list click.
                iconAdapter.setOnItemClickListener { _, _, _ ->
                    val intent = Intent()
                    when (item.ischildren.toInt()) {
                        1 -> {
                            intent.setClass(this@IconTitleAdapter.context, IconAcitivity::class.java)
                            intent.putExtra("id", item.id)
                            intent.putExtra("name", item.name)
                        }
                        else -> {
                            intent.setClass(this@IconTitleAdapter.context, IconDetailActivity::class.java)
                            intent.putExtra("type", item.type)
                            intent.putExtra("name", item.name)
                        }
                    }
                    // Started from the adapter's context, since this nested class has no direct
                    // activity reference.
                    this@IconTitleAdapter.context.startActivity(intent)
                }
            }
        }
    }

    class IconAdapter : BaseQuickAdapter<MarkIconBean.DataBean.ImgdataBean, BaseViewHolder>(R.layout.item_icon) {
        override fun convert(holder: BaseViewHolder, item: MarkIconBean.DataBean.ImgdataBean) {
            // Glide loads loc_url into the row's img view.
            Glide.with(context).load(item.loc_url).into(holder.getView<ImageView>(R.id.img))
        }
    }
}
