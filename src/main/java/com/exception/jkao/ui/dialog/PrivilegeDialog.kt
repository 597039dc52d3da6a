/*
 * Shows a dialog with a swipeable banner of privilege pages, each built from one entry of a JSON
 * list in the app assets and drawn by PrivilegeViewHolder. initView wires the close button and the
 * indicator dots. It then gives the parsed list to the banner and moves to the page at index when
 * that index lies inside the list. onStart runs after the base class has set up the window and
 * fixes the dialog height at 400 dp.
 */
package com.exception.jkao.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseDialogFragment
import com.exception.jkao.common.bean.VipPrivilegeBean
import com.exception.jkao.common.util.AssentDateReadUtil
import com.exception.jkao.common.util.GsonUtil
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.common.util.Utils
import com.zhouwei.mzbanner.MZBannerView
import com.zhouwei.mzbanner.holder.MZHolderCreator
import com.zhouwei.mzbanner.holder.MZViewHolder

/**
 * index is the banner page to open on; the default 0 keeps the first entry.
 */
class PrivilegeDialog(private var index: Int = 0) : BaseDialogFragment() {

    private val privilegeViewHolder: PrivilegeViewHolder by lazy {
        PrivilegeViewHolder()
    }

    /**
     * Parsed once per dialog instance, on first access in initView, from vipPrivilege.json read as
     * UTF-8 into VipPrivilegeBean items.
     */
    private val mResList: List<VipPrivilegeBean> by lazy {
        GsonUtil.paraListJson(
            AssentDateReadUtil.getJsonFromAssetsFile(
                Utils.getContext(),
                "vipPrivilege.json",
                "utf-8"
            ), VipPrivilegeBean::class.java
        )
    }

    override fun initView(view: View) {

        getView()!!.findViewById<ImageView>(R.id.close).setOnClickListener { dismissDialog() }

        getView()!!.findViewById<MZBannerView>(R.id.banner)
            .setIndicatorRes(R.drawable.dot_gray, R.drawable.dot_yellow)


        // The creator makes a fresh holder for each page, so each page keeps its own cached views.
        getView()!!.findViewById<MZBannerView>(R.id.banner)
            .setPages(mResList, MZHolderCreator<PrivilegeViewHolder> { PrivilegeViewHolder() })


        // The jump is skipped when index points past the list. For example, index 5 with 5 entries
        // leaves the banner where setPages put it.
        if (index >= mResList.size) return

        getView()!!.findViewById<MZBannerView>(R.id.banner).viewPager.currentItem = index

    }

    /**
     * createView inflates one page and caches its three child views, so that onBind only has to
     * fill them with an entry's data.
     */
    class PrivilegeViewHolder : MZViewHolder<VipPrivilegeBean> {

        private var mImageView: ImageView? = null
        private var name: TextView? = null
        private var info: TextView? = null

        override fun createView(context: Context?): View {
            // 返回页面布局
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.banner_item_provilege, null)

            mImageView = view.findViewById<ImageView>(R.id.img)
            name = view.findViewById<TextView>(R.id.name)
            info = view.findViewById<TextView>(R.id.info)

            return view


        }

        override fun onBind(context: Context?, position: Int, data: VipPrivilegeBean?) {

            // Looks up a drawable whose resource name is the entry's img_big. identifier is null
            // only when context is null.
            val identifier: Int? =
                context?.resources?.getIdentifier(
                    data?.img_big,
                    "drawable",
                    context.packageName
                )

            identifier?.let { mImageView?.setImageResource(it) }

            // Safe calls leave the text unchanged if createView has not cached the view, and set
            // null text when data is null.
            name?.text = data?.name

            info?.text = data?.detail
        }

    }

    override fun onStart() {
        super.onStart()
        val window: Window = dialog!!.window!!
        val attributes: WindowManager.LayoutParams = window.attributes

        // Only the height is forced; the width stays as the window attributes already had it.
        attributes.height = ScreenUtils.dp2px(context, 400f)

        window.attributes = attributes
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_provilege
    }
}
