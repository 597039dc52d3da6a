/*
 * Drives the profile tab: it shows the user's name, ID, avatar, vehicle-type label and membership
 * state, plus answer statistics for the subject picked with the switch. initView wires the
 * clickable views to onClick, then fills the header through initUser and the statistics through
 * updateTopicInfo. Statistics come from the stored user bean when logged in, and from local
 * LitePal tables otherwise, filtered by course and the bean's cx value. Renewal payment starts in
 * onClick, which records orderid through the pay callbacks; payresult handles an EventBus PayMsg
 * only while orderid is non-zero, then refreshes the user through nextoVip.
 */
package com.exception.jkao.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.base.BaseApplication
import com.exception.jkao.common.base.BaseFragment
import com.exception.jkao.common.bean.AnswerRecordBean
import com.exception.jkao.common.bean.ExamBean
import com.exception.jkao.common.bean.PayMsg
import com.exception.jkao.common.bean.QueryOrderBean
import com.exception.jkao.common.bean.UserMsg
import com.exception.jkao.common.bean.UsersBean
import com.exception.jkao.common.bean.VipDataBean
import com.exception.jkao.common.util.HnToastUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.activity.AboutActivity
import com.exception.jkao.ui.activity.AppListAcitivity
import com.exception.jkao.ui.activity.CarTypeActivity
import com.exception.jkao.ui.activity.InvitationActivity
import com.exception.jkao.ui.activity.SettingActivity
import com.exception.jkao.ui.activity.VipByActivity
import com.exception.jkao.ui.dialog.DelAssetsDialog
import com.exception.jkao.ui.dialog.LoginDialog
import com.exception.jkao.ui.dialog.PayDialog
import com.google.android.material.imageview.ShapeableImageView

import io.reactivex.rxjava3.core.Observable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

/**
 * Implementing View.OnClickListener lets the single onClick method serve every view wired in
 * initView.
 */
class Minefragment : BaseFragment(), View.OnClickListener {
    /**
     * Id of the order started from the renewal dialog. 0 means no payment is pending, so payresult
     * ignores PayMsg events until a pay callback sets it, and resets it to 0 after handling one.
     */
    var orderid = 0
    /**
     * Subject whose statistics are shown. Only "kemu1" and "kemu4" are assigned, and any value
     * other than "kemu1" selects the four_ fields in updateTopicInfo.
     */
    var course = "kemu1"/*科目一，科目四。*/
    override fun getLayoutId(): Int {
        return R.layout.layout_minefragment
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Registration here is paired with unregister in onDestroyView. Removing either leaves the
        // fragment receiving events twice or after its view is gone.
        EventBus.getDefault().register(this)
        // When NetConstant.ISOPENVIP is 0, the VIP card keeps its space (INVISIBLE) while the
        // group section is removed from the layout (GONE).
        if (NetConstant.ISOPENVIP == 0) {
            requireView().findViewById<RelativeLayout>(R.id.lay_vip).setVisibility(View.INVISIBLE)
            requireView().findViewById<ConstraintLayout>(R.id.lay_zutuan).setVisibility(View.GONE)
        }
        // Checked means subject four. The selected label turns white and the other black, and
        // course changes before the statistics are reloaded.
        requireView().findViewById<SwitchCompat>(R.id.switch_subject)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) { //科目四
                    requireView().findViewById<TextView>(R.id.text_ke1)
                        .setTextColor(resources.getColor(R.color.text_black))
                    requireView().findViewById<TextView>(R.id.text_ke4)
                        .setTextColor(resources.getColor(R.color.white))
                    course = "kemu4"
                    // Changing the subject re-reads the statistics, because course decides both the
                    // server fields and the local query.
                    updateTopicInfo()
                } else {
                    requireView().findViewById<TextView>(R.id.text_ke1)
                        .setTextColor(resources.getColor(R.color.white))
                    requireView().findViewById<TextView>(R.id.text_ke4)
                        .setTextColor(resources.getColor(R.color.text_black))
                    course = "kemu1"
                    updateTopicInfo()
                }
            }

        // All these views share this fragment as listener. onClick tells them apart by identity
        // against a fresh findViewById lookup.
        requireView().findViewById<TextView>(R.id.topic_type).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_name).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.vip_open).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine1).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.mine2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine3).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine4).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine5).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine6).setOnClickListener(this)
        requireView().findViewById<ShapeableImageView>(R.id.mine_icon).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.lay_vip).setOnClickListener(this)
        initUser()
        // The first call uses the default course "kemu1", which matches the switch in its unchecked
        // state.
        updateTopicInfo()
    }

    /**
     * Renders the header from NetConstant's user bean. The logged-in branch reads the bean without
     * a null check, so isLogin being true requires a bean to be set. The avatar and vehicle-type
     * label below are drawn whenever a bean exists, logged in or not.
     */
    fun initUser() {
        if (isLogin) {
            requireView().findViewById<TextView>(R.id.mine_name)
                .setText(NetConstant.getUserinfoBean().getNickname())
            requireView().findViewById<TextView>(R.id.mine_id)
                .setText("ID：" + NetConstant.getUserinfoBean().getId())
            // getIsvip() is converted with toInt(): 1 means member, and any other value shows the
            // join prompts. For members, level 1 picks the basic subject-one package label and any
            // other level picks the combined package label.
            val isvip: Int = NetConstant.getUserinfoBean().getIsvip().toInt()
            if (isvip == 1) {
                requireView().findViewById<TextView>(R.id.vip_text)
                    .setText(if (NetConstant.getUserinfoBean().getLevel() == 1) "科一基础版套餐VIP会员" else "科一科四速成套餐VIP会员")
                requireView().findViewById<TextView>(R.id.vip_info).setText("会员有效期：永久有效")
                requireView().findViewById<TextView>(R.id.vip_open).setText("立即续费")
            } else {
                requireView().findViewById<TextView>(R.id.vip_text).setText("会员中心")
                requireView().findViewById<TextView>(R.id.vip_info).setText("开通立享多重特权")
                requireView().findViewById<TextView>(R.id.vip_open).setText("立即开通")
            }
        } else {
            requireView().findViewById<TextView>(R.id.mine_name).setText("立即登录")
            requireView().findViewById<TextView>(R.id.mine_id).setText("登录体验更多学习功能")
            requireView().findViewById<TextView>(R.id.vip_text).setText("会员中心")
            requireView().findViewById<TextView>(R.id.vip_info).setText("开通立享多重特权")
            requireView().findViewById<TextView>(R.id.vip_open).setText("立即开通")
        }

        val userbean: UsersBean.DataBean? = NetConstant.getUserinfoBean()
        if (userbean != null) {
            // Glide.with(this) ties the request to this fragment's lifecycle. A failed load shows
            // the default icon, and the image is cropped to a circle.
            Glide.with(this).load(userbean.getHeadimgurl())
                .error(R.drawable.icon_default).transform(CircleCrop())
                .into(requireView().findViewById<ShapeableImageView>(R.id.mine_icon))
            if (userbean.getCx() != null) {
                // Only hc, kc and xc change the label (truck, bus, car). Any other cx leaves
                // whatever text the layout or an earlier call set.
                when (userbean.getCx()) {
                    "hc" -> requireView().findViewById<TextView>(R.id.topic_type)
                        .setText("切换题库：货车")
                    "kc" -> requireView().findViewById<TextView>(R.id.topic_type)
                        .setText("切换题库：客车")
                    "xc" -> requireView().findViewById<TextView>(R.id.topic_type)
                        .setText("切换题库：小车")
                }
            }
        }
    }

    /**
     * Gathers the answered count and average score for the current course and writes them to
     * answers_num and average_score. It runs on first display and after every switch change.
     */
    fun updateTopicInfo() {
        var result = 0 //答题数量
        var correct = 0 //正确率
        var wrongCount = 0 //回答错误数量
        var examtimes = 0 //考试次数
        var average = 0 //平均考试分数
        if (isLogin) {
            // Logged in: every number comes from the cached user bean, using the one_ fields for
            // subject one and the four_ fields otherwise.
            if ((course == ("kemu1"))) {
                result = NetConstant.getUserinfoBean().getOne_total()
                correct = NetConstant.getUserinfoBean().getOne_err()
                average = NetConstant.getUserinfoBean().getOne_avgscore()
                examtimes = NetConstant.getUserinfoBean().getOne_exam()
            } else {
                result = NetConstant.getUserinfoBean().getFour_total()
                correct = NetConstant.getUserinfoBean().getFour_err()
                average = NetConstant.getUserinfoBean().getFour_avgscore()
                examtimes = NetConstant.getUserinfoBean().getFour_exam()
            }
            // The field read into correct holds the error count, so it becomes a percentage of
            // right answers by integer division. For example, 50 answered with 8 wrong gives
            // (50-8)*100/50 = 84. The result != 0 guard avoids dividing by zero when nothing has
            // been answered.
            if (result != 0) {
                correct = (result - correct) * 100 / result
            }
        } else {
            // Logged out: counts come from local records. The cx filter uses LIKE with % on both
            // sides, so it matches any stored cx that contains the current type string.
            val results: List<AnswerRecordBean> =
                LitePal.where("course = ? and cx like ?", course, "%" + NetConstant.getUserinfoBean()
                    .getCx() + "%").find(AnswerRecordBean::class.java)
            result = results.size
            // A record whose lastAnsewer is "1" counts as answered wrongly.
            val wrongList: List<AnswerRecordBean> = LitePal.where(
                "course = ? and cx like ? and lastAnsewer = ?", course, "%" + NetConstant.getUserinfoBean().getCx() + "%", "1"
            ).find(AnswerRecordBean::class.java)
            wrongCount = wrongList.size
            // Exam count is the number of ExamBean rows under the same course and cx filter as the
            // answer records.
            val exams: List<ExamBean> = LitePal.where(
                "course = ? and cx like ?",
                course,
                "%" + NetConstant.getUserinfoBean().getCx() + "%"
            ).find(ExamBean::class.java)
            examtimes = exams.size
            // SQLite AVG returns a real value, and getInt drops the fraction, so an average of
            // 87.6 is shown as 87.
            val cursor: Cursor =
                LitePal.findBySQL(
                    "SELECT AVG(`score`) AS avgscore  FROM ExamBean WHERE cx like ? AND course = ?",
                    "%" + NetConstant.getUserinfoBean().getCx() + "%",
                    course
                )
            if (cursor != null && cursor.moveToFirst()) {
                average =
                    cursor.getInt(cursor.getColumnIndexOrThrow("avgscore"))
            }
            // The cursor is closed after the read on this path, so the read must stay before
            // close.
            cursor.close()
        }
        requireView().findViewById<TextView>(R.id.answers_num).setText(result.toString() + "")
        requireView().findViewById<TextView>(R.id.average_score).setText(average.toString() + "")
    }

    /**
     * Compares v by identity with each view looked up again from the root. The first match wins,
     * and a view that matches none does nothing.
     */
    override fun onClick(v: View) {
        if (v === requireView().findViewById<View>(R.id.topic_type)) {
            //切换题库
            openActivity(CarTypeActivity::class.java)
        } else if (v === requireView().findViewById<View>(R.id.vip_open)) {
            // Only a logged-in member gets the in-place renewal dialog. Everyone else, including
            // logged-out users, falls through to VipByActivity.
            if (isLogin) {
                val isvip: Int = NetConstant.getUserinfoBean().getIsvip().toInt()
                if (isvip == 1) {
                    // Both pay helpers receive a fresh VipdataBean whose only field set here is
                    // the user's current level.
                    val vipdataBean: VipDataBean.DataBean.VipdataBean = VipDataBean.DataBean.VipdataBean()
                    vipdataBean.setLevel(NetConstant.getUserinfoBean().getLevel())
                    // The PayBack callback supplies payWay: "0" starts the Alipay path and any
                    // other value the WeChat path. Each helper hands back an order id, which is
                    // stored in orderid so payresult treats the next PayMsg as belonging to this
                    // screen.
                    PayDialog(PayDialog.PayBack { payWay ->
                        if (payWay.toString() == "0") {
                            //支付宝支付
                            VipByActivity.aliPay(
                                activity as BaseActivity,
                                vipdataBean
                            ) { orderid ->
                                this.orderid = orderid.toString().toInt()
                            }
                        } else {
                            VipByActivity.wxPay(
                                activity as BaseActivity,
                                vipdataBean
                            ) { orderid ->
                                this.orderid = orderid.toString().toInt()
                            }
                        }
                    }).show(childFragmentManager)
                    // The return keeps a member from also being sent to VipByActivity below.
                    return
                }
            }
            openActivity(VipByActivity::class.java)
        } else if (v === requireView().findViewById<View>(R.id.mine_icon)
            || v === requireView().findViewById<View>(R.id.mine_name)
        ) {
            // Avatar and name open the login dialog only when logged out; taps while logged in are
            // ignored.
            if (isLogin) {
                return
            }
            LoginDialog().show(fragmentManager)
        } else if (v === requireView().findViewById<View>(R.id.mine1)) {
            //更新题库
            HnToastUtils.showCenterToast("暂无可更新题库")
        } else if (v === requireView().findViewById<View>(R.id.mine2)) {
            //我的邀请
            openActivity(InvitationActivity::class.java)
        } else if (v === requireView().findViewById<View>(R.id.mine3)) {
            //联系我们
            sendEmail(requireActivity())
        } else if (v === requireView().findViewById<View>(R.id.mine4)) {
            //关于我们
            openActivity(AboutActivity::class.java)
        } else if (v === requireView().findViewById<View>(R.id.mine5)) {
            //精品推荐
            openActivity(AppListAcitivity::class.java)
        } else if (v === requireView().findViewById<View>(R.id.mine6)) {
            //设置
            openActivity(SettingActivity::class.java)
        } else if (v === requireView().findViewById<View>(R.id.lay_vip)) {
            Homefragment.toVip(context)
        }
    }

    /**
     * Runs on the main thread because it touches views. Type 0 also dismisses the host's progress
     * indicator, which requires the host to be a BaseActivity. Type 1 only re-renders, and other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUser(msg: UserMsg) {
        if (msg.getType() == 0) {
            (activity as BaseActivity).dismissProgress()
            initUser()
        } else if (msg.getType() == 1) {
            initUser()
        }
    }


    /**
     * Code 0 counts as success and refreshes the user. Code 1 asks the server for the order's
     * trade state and treats only "SUCCESS" as paid. Any other code dismisses progress and shows a
     * cancelled toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payresult(msg: PayMsg) {
        if (orderid == 0) {
            return
        }
        if (msg.code == 0) {
            Toast.makeText(BaseApplication.getContext(), "支付成功", Toast.LENGTH_SHORT).show()
            nextoVip()
        } else if (msg.code == 1) {
            val observable: Observable<QueryOrderBean> =
                HttpMain.query_order(orderid).compose(RxScheduler.Obs_io_main<QueryOrderBean>())
            observable.subscribe(object : BaseObserver<QueryOrderBean>(context) {
                override fun toNext(bean: QueryOrderBean) {
                    if ((bean.getData().getTrade_state() == ("SUCCESS"))) {
                        Toast.makeText(BaseApplication.getContext(), "支付成功", Toast.LENGTH_SHORT)
                            .show()
                        nextoVip()
                    } else {
                        Toast.makeText(BaseApplication.getContext(), "支付失败", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            })
        } else {
            (activity as BaseActivity).dismissProgress()
            Toast.makeText(BaseApplication.getContext(), "支付取消", Toast.LENGTH_SHORT).show()
        }
        // The reset runs right after the query starts, not when it completes. The query already
        // received the id as an argument, and clearing it stops a later PayMsg from being handled
        // for the same order.
        orderid = 0
    }

    /**
     * Fetches the user again through HttpMain.init, running on io and delivering on main. It then
     * dismisses progress, sets both NetConstant.ISADV and the bean's isAdv to 0, stores the bean
     * and redraws the header through initUser.
     */
    fun nextoVip() {
        val observable: Observable<UsersBean> =
            HttpMain.init().compose(RxScheduler.Obs_io_main<UsersBean>())
        observable.subscribe(object : BaseObserver<UsersBean>(context) {
            override fun toNext(bean: UsersBean) {
                (activity as BaseActivity).dismissProgress()
                NetConstant.ISADV = 0
                bean.data.isAdv = 0
                NetConstant.setUserinfoBean(bean.data)
                initUser()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Shows a confirmation dialog. Confirming opens a mail app through ACTION_SENDTO with the
         * subject prefixed by the app name. If starting it throws, for example
         * ActivityNotFoundException when no app handles the intent, the address is copied to the
         * clipboard and a toast confirms the copy.
         */
        fun sendEmail(activity: FragmentActivity) {
            DelAssetsDialog("发送邮件", "邮件地址：feedback@mail.example", "打开邮箱") {
                try {
                    val intent: Intent = Intent(Intent.ACTION_SENDTO)
                    // A bare mailto: URI limits matching apps to mail handlers, while the
                    // recipient travels in EXTRA_EMAIL.
                    intent.setData(Uri.parse("mailto:"))
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
                    intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + "反馈：")
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    val clipboard: ClipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE)
                        .let { it as ClipboardManager }
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, "feedback@mail.example"))
                    HnToastUtils.showToastShort("复制邮件地址成功")
                }
            }.show(activity.getSupportFragmentManager())
        }
    }
}
