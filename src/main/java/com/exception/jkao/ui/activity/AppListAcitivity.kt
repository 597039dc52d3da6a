/*
 * Lists recommended apps fetched from HttpMain.get_applist in a RecyclerView through
 * AppListAdapter. Tapping an item's progress view opens a confirmation dialog. Its positive button
 * sends the user to the app market page for that item's apkname via AppMarketUtils.
 */
package com.exception.jkao.ui.activity

import android.app.AlertDialog
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.bean.AppListBean
import com.exception.jkao.common.util.AppMarketUtils
import com.exception.jkao.common.util.UpdateUtil
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.widget.BaseItemDecoration

class AppListAcitivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_app_list
    }

    /**
     * Created lazily on first use, so the RecyclerView and the click handler share one adapter
     * instance.
     */
    private val appListAdapter: AppListAdapter by lazy {
        AppListAdapter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("应用推荐")
        findViewById<RecyclerView>(R.id.rec_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rec_view).addItemDecoration(BaseItemDecoration(this))
        findViewById<RecyclerView>(R.id.rec_view).adapter = appListAdapter
        // Child clicks fire only for views registered here, so the listener below reacts only to
        // the progress view.
        appListAdapter.addChildClickViewIds(R.id.progress)
        appListAdapter.setOnItemChildClickListener { adapter, view, position ->
            val dialog = AlertDialog.Builder(this)
                .setTitle(appListAdapter.getItem(position).name)
                .setMessage("即将跳转到应用商店，安装该应用？")
                .setNegativeButton("取消", null)
                .setPositiveButton("去安装") { dialog, which ->
                    AppMarketUtils.gotoMarket(
                        this,
                        appListAdapter.getItem(position).apkname
                    )
                    dialog.dismiss()
                }.create()
            dialog.show()
            // Runs after show(), so it acts on a dialog that is already displayed.
            UpdateUtil.dialogShowcenter(dialog, this)
        }

        HttpMain.get_applist()
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : BaseObserver<AppListBean>(context) {
                override fun toNext(bean: AppListBean) {
                    // addData appends, so the list starts empty and each response adds its items
                    // to the end.
                    appListAdapter.addData(bean.data)
                }
            })
    }

    /**
     * Inflates item_applist for each row. convert loads the icon with Glide into img and writes
     * name and desc into the two text views.
     */
    class AppListAdapter : BaseQuickAdapter<AppListBean.DataBean, BaseViewHolder>(R.layout.item_applist) {

        override fun convert(holder: BaseViewHolder, item: AppListBean.DataBean) {
            Glide.with(context)
                .load(item.icon)
                .into(holder.getView<ImageView>(R.id.img))
            holder.setText(R.id.name, item.name)
            holder.setText(R.id.info, item.desc)
        }
    }
}
