/*
 * Builds the invite-friends screen: highlighted rule text, a list of invited friends loaded once
 * from HttpMain.get_invitelist, and several share buttons that all go through the same login
 * check. The network result is appended to InvitationAdapter, and a non-empty result also swaps
 * the standalone commit1 button for the rel_bottom bar. The adapter shows an empty view until rows
 * arrive, and each row binds a circle-cropped avatar, a nickname and ctime. toShare decides
 * between the login dialog and the share dialog on every tap, so the login state is never cached.
 */
package com.exception.jkao.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.base.BaseListActivity
import com.exception.jkao.common.bean.InvitationBean
import com.exception.jkao.common.util.SpannableStringUtils
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.dialog.InvitationRuleDialog
import com.exception.jkao.ui.dialog.InvitationShaerDialog
import com.exception.jkao.ui.dialog.LoginDialog
import com.exception.jkao.widget.BaseItemDecoration

class InvitationActivity : BaseActivity() {
    /**
     * Created on first access in initView; the same instance receives both the empty view and the
     * network rows.
     */
    private val invitationAdapter by lazy {
        InvitationAdapter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("邀好友组团学车")
        titleBar.rightImage.setImageResource(R.drawable.icon_share)

        // One parsed color is reused for every highlighted phrase in the three rule texts; each
        // setForegroundColor call follows the phrase it is meant to colour.
        val parseColor = Color.parseColor("#2684FF")
        findViewById<TextView>(R.id.text1).text = SpannableStringUtils.getBuilder("每成功")
            .append("邀请1名好友，").setForegroundColor(parseColor)
            .append("您得").append("3天会员权益").setForegroundColor(parseColor)
            .append("好友得").append("3天会员体验礼包").setForegroundColor(parseColor)
            .create()
        findViewById<TextView>(R.id.text2).text = SpannableStringUtils.getBuilder("2.好友下载登录APP，即获得")
            .append("3天会员").setForegroundColor(parseColor)
            .create()
        findViewById<TextView>(R.id.text4).text = SpannableStringUtils.getBuilder("3.邀请成功您获得")
            .append("3天会员").setForegroundColor(parseColor)
            .create()


        findViewById<RecyclerView>(R.id.rec_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rec_view).adapter = invitationAdapter
        findViewById<RecyclerView>(R.id.rec_view).addItemDecoration(BaseItemDecoration(this))
        // The empty view shows while the adapter holds no rows, both before the response arrives
        // and when the response is empty.
        invitationAdapter.setEmptyView(
            BaseListActivity.getEmptyView(
                this,
                R.drawable.img_invitation_haoyou,
                "您暂无邀请好友哦~"
            )
        )

        // The request is made once per initView and not in onResume, so returning to this screen
        // does not refresh the list; because rows are added with addData, a second call would
        // append duplicates.
        HttpMain.get_invitelist(0, 3).compose(RxScheduler.Obs_io_main())
            .subscribe(object : BaseObserver<InvitationBean>(this) {
                override fun toNext(bean: InvitationBean) {
                    invitationAdapter.addData(bean.data)
                    // Only a non-empty result changes the layout; with zero rows commit1 stays
                    // visible and rel_bottom keeps the visibility set in the layout.
                    if (bean.data.size > 0) {
                        findViewById<TextView>(R.id.commit1).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rel_bottom).visibility = View.VISIBLE
                    }
                }
            })

        //分享
        findViewById<TextView>(R.id.commit1).setOnClickListener {
            toShare()
        }
        findViewById<TextView>(R.id.commit).setOnClickListener {
            toShare()
        }
        titleBar.rightImage.setOnClickListener {
            toShare()
        }

        // The rule dialog opens without any login check, unlike the share buttons.
        findViewById<Button>(R.id.sign_btn).setOnClickListener {
            InvitationRuleDialog().show(supportFragmentManager)
        }
    }

    /**
     * A logged-out user gets only the login dialog, and sharing does not resume after login, so
     * the user must tap again.
     */
    private fun toShare() {
        if (!isLogin()) {
            LoginDialog().show(supportFragmentManager)
        } else {
            InvitationShaerDialog().show(supportFragmentManager)
        }
    }

    override fun onResume() {
        super.onResume()
        dismissProgress()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invitation
    }

    /**
     * Binds each InvitationBean.DataBean to an item_invitation row.
     */
    private class InvitationAdapter : BaseQuickAdapter<InvitationBean.DataBean, BaseViewHolder>(
        R.layout.item_invitation
    ) {
        override fun convert(helper: BaseViewHolder, item: InvitationBean.DataBean) {
            // CircleCrop makes the avatar round, and loading through the adapter's context ties
            // the request to that context's lifecycle.
            Glide.with(context).load(item.headimgurl)
                .transform(CircleCrop())
                .into(helper.getView<ImageView>(R.id.img))
            helper.setText(R.id.name, item.nickname)
            // ctime is shown exactly as received, with no date formatting.
            helper.setText(R.id.time, item.ctime)
        }
    }

}
