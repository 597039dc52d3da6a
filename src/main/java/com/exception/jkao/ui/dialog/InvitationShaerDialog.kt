/*
 * Dialog that renders a share card into a bitmap and sends it to WeChat as an image message. The
 * card holds a QR code of NetConstant.shareBean.url plus the bean's title and description.
 * initView creates the WeChat API, wires the two buttons to shareImg with the chat or timeline
 * scene, then calls getImg to add the card to the dialog and capture it. The captured bitmap is
 * kept in mBitmap, which shareImg reads. onStart stretches the window to full width at the bottom.
 */
package com.exception.jkao.ui.dialog

import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseApplication
import com.exception.jkao.common.base.BaseDialogFragment
import com.exception.jkao.common.util.PhotoUtil
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.common.util.ZxingUtils
import com.exception.jkao.global.NetConstant
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class InvitationShaerDialog(): BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_share_img
    }

    override fun initView(view: View) {
        wxapi = WXAPIFactory.createWXAPI(context, BaseApplication.WX_APP_ID)
        requireView().findViewById<TextView>(R.id.weixin).setOnClickListener {
            //微信好友
            shareImg(SendMessageToWX.Req.WXSceneSession)
        }
        requireView().findViewById<TextView>(R.id.wxquan).setOnClickListener {
            //微信朋友圈
            shareImg(SendMessageToWX.Req.WXSceneTimeline)
        }
        getImg()
    }

    private var mBitmap: Bitmap? = null

    /**
     * The card has to be attached and laid out before it can be drawn. So it is added to lay_img
     * and captured in a posted runnable, and the result arrives through mBitmap rather than the
     * return value.
     */
    private fun getImg() : Bitmap? {
        var view = LayoutInflater.from(context).inflate(R.layout.layout_share_img, null)
        var layout = view.findViewById<LinearLayout>(R.id.lin_share)
        view.findViewById<ImageView>(R.id.qrcode)
            .setImageBitmap(ZxingUtils.createQRCode(NetConstant.shareBean.url,ScreenUtils.dp2px(context,50f)))
        view.findViewById<TextView>(R.id.info).text = (NetConstant.shareBean.desc)
        view.findViewById<TextView>(R.id.titletext).text = NetConstant.shareBean.title
        requireView().findViewById<ImageView>(R.id.img).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.lay_img).addView(view)
        requireView().findViewById<LinearLayout>(R.id.lay_img).post{
            mBitmap = PhotoUtil.getViewBitmap(layout)
        }
        return null
    }

    var wxapi: IWXAPI?=null
    //1 微信朋友圈
    private fun shareImg(scene: Int) {
        val api = WXAPIFactory.createWXAPI(context, BaseApplication.WX_APP_ID)
        if(!api.isWXAppInstalled){
            dismissDialog()
            Toast.makeText(context,"您的设备未安装微信客户端",Toast.LENGTH_SHORT).show()
            return
        }

        // mBitmap stays null until the posted capture has run, so a tap that arrives earlier
        // closes the dialog without sending anything.
        if(mBitmap==null){
            dismissDialog()
            return
        }
        val imageObject =
            WXImageObject(mBitmap)
        //media数据设置。
        val msg =
            WXMediaMessage()
        msg.mediaObject = imageObject
        // The thumbnail is made by encoding mBitmap to bytes, rescaling it with getScaleBitmap(…,
        // 150, 200) and encoding that result again.
        msg.thumbData =
                PhotoUtil.bitmaptoByte(PhotoUtil.getScaleBitmap(PhotoUtil.bitmaptoByte(mBitmap), 150, 200))
        val req =
            SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = scene
        // The request is sent through the wxapi field created in initView; the local api above is
        // used only for the install check.
        wxapi?.sendReq(req)
        dismissDialog()
    }

    /**
     * Builds a request tag from the type plus the current millisecond clock, so "img" at clock
     * value 1234 gives "img1234". A null type yields the bare number.
     */
    private fun buildTransaction(type: String?): String? {
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

}
