/*
 * A bottom-anchored sharing dialog for an exam result. It fills a card with the score, the exam
 * time, an evaluation and a QR code for the shared URL. The same card view is turned into a bitmap
 * whenever it leaves the dialog. It can be sent as an image to a WeChat chat or to the timeline.
 * It can also be saved to the gallery once write-storage permission is granted. onStart stretches
 * the window to full width at the bottom of the screen.
 */
package com.exception.jkao.ui.dialog

import android.Manifest
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.exception.jkao.R
import com.exception.jkao.common.base.BaseApplication
import com.exception.jkao.common.base.BaseDialogFragment
import com.exception.jkao.common.util.DateUtils
import com.exception.jkao.common.util.PermissionUtil
import com.exception.jkao.common.util.PhotoUtil
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.common.util.ZxingUtils
import com.exception.jkao.global.NetConstant
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 *  description :  考试结束结果分析分享弹窗
 */
class ExamShareDailog(private var score : Int = 0,private var examTime:Int = 0): BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_exam_share
    }

    override fun initView(view: View) {
        // The empty handler makes taps on the info card do nothing, while taps on the blank area
        // dismiss.
        requireView().findViewById<ConstraintLayout>(R.id.lay_info).setOnClickListener{}
        requireView().findViewById<RelativeLayout>(R.id.blank).setOnClickListener{dismissDialog()}
        requireView().findViewById<TextView>(R.id.score_text).text = score.toString()
        requireView().findViewById<TextView>(R.id.time_text).text = DateUtils.transformTime(examTime.toString(),true, true)
        // Scores of 90 or more replace both evaluation texts; lower scores keep the layout
        // defaults.
        if(score>=90){
            requireView().findViewById<TextView>(R.id.evaluate).text = "驾考新秀"
            requireView().findViewById<TextView>(R.id.evaluate_info).text = "驾考界冉冉升起的新星"
        }
        // The QR code encodes the shared URL at 45dp converted to pixels.
        requireView().findViewById<ImageView>(R.id.qrcode).setImageBitmap(ZxingUtils.createQRCode(NetConstant.shareBean.url,ScreenUtils.dp2px(context, 45F)))
        requireView().findViewById<TextView>(R.id.share1).setOnClickListener{shareImg(SendMessageToWX.Req.WXSceneSession)}
        requireView().findViewById<TextView>(R.id.share2).setOnClickListener{shareImg(SendMessageToWX.Req.WXSceneTimeline)}
        requireView().findViewById<TextView>(R.id.download).setOnClickListener{
            // If permission is refused, nothing happens.
            PermissionUtil.requestPermission(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),object :PermissionUtil.PermissionCallBack{
                override fun permissionAllowed() {
                    // The saved image is the same card capture that shareImg sends, so saved and
                    // shared pictures match.
                    val bitmap = PhotoUtil.getViewBitmap(requireView().findViewById(R.id.lay_info))
                    if(bitmap!=null){
                        PhotoUtil.saveImageToGallery(context,PhotoUtil.bitmaptoByte(bitmap),requireView().findViewById<TextView>(R.id.evaluate).text.toString())
                    }
                }

                override fun permissionDisallowed(disallowedPermission: MutableList<String>?) {

                }
            })
        }
    }

    /**
     * scene is the WeChat scene given to the request: the chat from share1, the moments from share2.
     */
    private fun shareImg(scene: Int){
        // A WeChat API handle is created on every share using the app id.
        val wxApi: IWXAPI = WXAPIFactory.createWXAPI(context, BaseApplication.WX_APP_ID)
        // Without the WeChat client, the dialog closes with a toast and no request is made.
        if(!wxApi.isWXAppInstalled){
            dismissDialog()
            Toast.makeText(context,"您的设备未安装微信客户端",Toast.LENGTH_SHORT).show()
            return
        }
        // If the card cannot be captured, nothing is sent, but the dialog still closes below.
        val bitmap = PhotoUtil.getViewBitmap(requireView().findViewById(R.id.lay_info))
        if(bitmap!=null){
            val imgObj = WXImageObject(bitmap)
            val msg = WXMediaMessage()
            msg.mediaObject = imgObj
            //设置缩略图
            msg.thumbData =
                PhotoUtil.bitmaptoByte(PhotoUtil.getScaleBitmap(PhotoUtil.bitmaptoByte(bitmap),150,200))
            val req = SendMessageToWX.Req()
            // The transaction id is "img" followed by the current milliseconds.
            req.transaction = buildTransaction("img")
            req.message = msg
            req.scene = scene
            wxApi.sendReq(req)
        }
        dismissDialog()
    }

    /**
     * This runs after super.onStart so the dialog window exists before its attributes change.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val params = window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.BOTTOM //这个是dialog位于界面的 底部，此行代码需要
        window.attributes = params
    }

    /**
     * A null type yields the bare millisecond timestamp.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }
}
