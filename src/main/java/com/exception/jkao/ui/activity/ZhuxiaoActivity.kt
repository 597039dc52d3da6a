/*
 * Lets the user delete their account. A counter tracks the typed reason, and the commit button
 * demands at least 10 characters before a confirmation dialog sends the reason with
 * HttpMain.del_user. On success, the user info held by NetConstant loses its id and avatar,
 * becomes non-vip with level 0, and is saved back. The activity then returns result 1005, closes,
 * and posts a UserMsg on the default EventBus. A failed request only hides the progress indicator.
 */
package com.exception.jkao.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.base.BaseBean
import com.exception.jkao.common.bean.UserMsg
import com.exception.jkao.common.util.HnToastUtils
import com.exception.jkao.common.util.SpannableStringUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.dialog.ZhuxiaoDialog
import kotlinx.android.synthetic.main.activity_zhuxiao.*

import org.greenrobot.eventbus.EventBus

class ZhuxiaoActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_zhuxiao;
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("注销账户", R.color.white, true, true);
        // The warning is built from three spans, and only the middle one is coloured with
        // colorPrimary.
        info.text = SpannableStringUtils.getBuilder("用户注销账户后，将清空所有记录和所属会员权益且")
                .append("不可找回").setForegroundColor(resources.getColor(R.color.colorPrimary))
                .append("，账户再次登录将需要重新注册，请谨慎操作哦~")
                .create()

        ed_mark.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length out of 200; for example, 15 typed characters give
                // "15/200".
                num.text = s.toString().length.toString() + "/200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        commit.setOnClickListener {
            // The check counts the untrimmed text, while the request below sends the trimmed text.
            if (ed_mark.text.toString().length < 10){
                HnToastUtils.showToastShort("请输入注销原因，不少于10个字")
                return@setOnClickListener
            }

            ZhuxiaoDialog {
                this.showProgress("正在注销")
                HttpMain.del_user( ed_mark.text.toString().trim())
                        .compose(RxScheduler.Obs_io_main()).subscribe(object : BaseObserver<BaseBean>(context) {
                            override fun toNext(bean: BaseBean) {
                                this@ZhuxiaoActivity.dismissProgress()
                                // Fields are changed on the object NetConstant returns, and that
                                // same object is then passed back to setUserinfoBean.
                                NetConstant.getUserinfoBean().id = ""
                                NetConstant.getUserinfoBean().headimgurl = ""
                                NetConstant.getUserinfoBean().isvip = "0"
                                NetConstant.getUserinfoBean().level = 0
                                NetConstant.getUserinfoBean().isAdv = 1
                                if (SplashActivity.isShowAd(1)) {
                                    NetConstant.ISADV = 1
                                }
                                NetConstant.setUserinfoBean(NetConstant.getUserinfoBean())
                                // setResult must come before the activity finishes, so the caller
                                // receives 1005 when onBackPressed closes it.
                                this@ZhuxiaoActivity.setResult(1005)
                                this@ZhuxiaoActivity.onBackPressed()
                                EventBus.getDefault().post(UserMsg())
                            }

                            override fun onError(e: Throwable) {
                                // Dismissing here keeps the progress indicator from staying on
                                // screen after a failed request.
                                super.onError(e)
                                this@ZhuxiaoActivity.dismissProgress()
                            }
                        });
            }.show(supportFragmentManager)

        }
    }
}
