/*
 * Shows a share sheet that sends a web page link through the WeChat SDK, either to a chat or to
 * the timeline. The two buttons wired in initView pass their scene to share, which builds a
 * WXWebpageObject message and sends it through the IWXAPI created in initView, so initView must
 * run before any share. URL, title and description come from the constructor values, each falling
 * back to NetConstant.shareBean when empty. If shareBean is null, the dialog closes without
 * sending, even when all three values were given.
 */
package com.exception.jkao.ui.dialog

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.exception.jkao.R
import com.exception.jkao.common.base.BaseDialogFragment
import com.exception.jkao.common.util.PhotoUtil
import com.exception.jkao.global.NetConstant
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXDialog() : BaseDialogFragment() {
    /**
     * Created in initView and dereferenced with !! in share.
     */
    var wxapi: IWXAPI? = null
    var sharetitle: String? = null
    var sharedesc: String? = null
    var shareurl: String? = null
    var hasCopy: Boolean = false

    /**
     * Leaves hasCopy false; a null or empty argument is replaced by the matching shareBean field
     * at send time.
     */
    constructor(
        sharetitle: String? = null,
        sharedesc: String? = null,
        shareurl: String? = null
    ) : this() {
        this.sharetitle = sharetitle
        this.sharedesc = sharedesc
        this.shareurl = shareurl
    }

    constructor(
        sharetitle: String? = null,
        sharedesc: String? = null,
        shareurl: String? = null,
        hasCopy: Boolean
    ) : this() {
        this.sharetitle = sharetitle
        this.sharedesc = sharedesc
        this.shareurl = shareurl
        this.hasCopy = hasCopy
    }

    override fun getLayoutId(): Int = R.layout.dialog_share

    override fun initView(view: View) {
        wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        getView()!!.findViewById<TextView>(R.id.weixin).setOnClickListener { share(SendMessageToWX.Req.WXSceneSession) }
        getView()!!.findViewById<TextView>(R.id.wxquan).setOnClickListener { share(SendMessageToWX.Req.WXSceneTimeline) }
    }

    private fun share(scene: Int) {
        // This check is what makes the later shareBean!! dereferences in this method succeed.
        if (NetConstant.shareBean == null) {
            dismissDialog()
            return
        }
        //初始化微信分享对象并设置api参数
        val webpage = WXWebpageObject()
        // For example, shareurl = "" or null sends shareBean.url, while any non-empty shareurl is
        // used as is.
        webpage.webpageUrl = if (TextUtils.isEmpty(shareurl)) NetConstant.shareBean!!.url else shareurl
        //构建消息并设置域
        val message = WXMediaMessage(webpage)
        message.title = if (TextUtils.isEmpty(sharetitle)) NetConstant.shareBean!!.title else sharetitle
        message.description =
            if (TextUtils.isEmpty(sharedesc)) NetConstant.shareBean!!.desc else sharedesc
        val thumb =
            BitmapFactory.decodeResource(resources, R.drawable.logo_bk_white)
        message.thumbData = PhotoUtil.bitmaptoByte(thumb)

        //构建请求并发送请求
        val req = SendMessageToWX.Req()
        // Passing "webpage" with a current time of 12345 ms gives "webpage12345".
        req.transaction = buildTransaction("webpage")
        req.message = message
        req.scene = scene
        wxapi!!.sendReq(req)
        // Runs right after sendReq returns, whatever its result.
        dismissDialog()
    }

    override fun onStart() {
        super.onStart()
        //设置宽度为屏宽、靠近屏幕底部。
        val window = dialog!!.window
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp
    }

    companion object {
        /**
         * A null type yields only the millisecond count.
         */
        fun buildTransaction(type: String?): String {
            return if (type == null) System.currentTimeMillis()
                .toString() else type + System.currentTimeMillis()
        }
    }
}
