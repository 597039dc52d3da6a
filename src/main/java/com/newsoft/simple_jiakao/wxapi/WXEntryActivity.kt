/*
 * Receives WeChat's replies to the app and turns a granted sign-in code into a user session.
 * handleIntent, called from onCreate or onNewIntent, dispatches to onReq or onResp. A successful
 * SendAuth answer starts an Rx chain: the code becomes an access token, the token and openid fetch
 * the WeChat profile, and the profile goes to the backend's do_login, with results observed on the
 * main thread. Success stores the user in NetConstant and posts a UserMsg event. Each branch shown
 * here ends by finishing the activity, and wxLogin in the companion starts the whole flow from
 * other screens.
 */
package com.newsoft.simple_jiakao.wxapi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.exception.jkao.common.base.BaseApplication
import com.exception.jkao.common.bean.UserMsg
import com.exception.jkao.common.bean.UsersBean
import com.exception.jkao.common.util.HnToastUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.WXHttpMethods
import com.exception.jkao.net.RxScheduler
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * WeChat's callback: a granted login code becomes a token, the WeChat profile and then our login.
 */
class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    /**
     * The API is lazy, so it is created on first use in onCreate with this activity as its
     * context.
     */
    private val api by lazy { WXAPIFactory.createWXAPI(this, BaseApplication.WX_APP_ID) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the SDK cannot handle the intent, no reply will come, so the activity closes.
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest reply from here on.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        // Cancelled or denied sign-ins and any response other than SendAuth close at once, without
        // calling the backend.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) login(resp.code) else finish()
    }

    private fun login(code: String) {
        val wx = WXHttpMethods.getInstance().httpApi
        // Each flatMap runs only after the step before it emits, and a failure at any step skips
        // to onError.
        wx.getAccessToken(BaseApplication.WX_APP_ID, WX_APP_SECRET, code, "authorization_code")
            .flatMap { wx.getWXUserInfo(it.access_token, it.openid) }
            .flatMap { HttpMain.do_login(it.nickname, it.headimgurl, it.openid, it.unionid) }
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : BaseObserver<UsersBean>(this) {
                override fun toNext(bean: UsersBean) {
                    // Users whose level is above 0 get isAdv set to 0 before the user is stored.
                    if (bean.data.level > 0) bean.data.isAdv = 0
                    NetConstant.userinfoBean = bean.data
                    // Other components registered on the default EventBus receive UserMsg after
                    // the new user is stored.
                    EventBus.getDefault().post(UserMsg())
                    finish()
                }

                override fun onError(e: Throwable) {
                    // BaseObserver's own error handling runs first, then the activity closes.
                    super.onError(e)
                    finish()
                }
            })
    }

    companion object {
        const val WX_APP_SECRET = "YOUR_WX_APP_SECRET"

        /** Asks WeChat for a login code; the answer comes back to this activity. */
        @JvmStatic
        fun wxLogin(context: Context) {
            val api = WXAPIFactory.createWXAPI(context, BaseApplication.WX_APP_ID)
            // Without WeChat installed, the user sees a toast and no request is sent.
            if (!api.isWXAppInstalled) {
                HnToastUtils.showToastShort("您还未安装微信客户端")
                return
            }
            val req = SendAuth.Req()
            // The snsapi_userinfo scope is what allows the later getWXUserInfo call in login to
            // succeed.
            req.scope = "snsapi_userinfo"
            api.sendReq(req)
        }
    }
}
