/*
 * Shows one image loaded by Glide from imgUrl. The ImageView is sized to keep the picture's aspect
 * ratio inside a 510 by 210 dp box. The size is set in the listener's onResourceReady, before
 * Glide puts the drawable into the view. Both listener methods return false, so Glide still does
 * its normal handling of failure and success. onStart gives the window the same 510 dp width and
 * lifts it by half the bottom status height.
 */
package com.exception.jkao.ui.dialog

import android.graphics.drawable.Drawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseDialogFragment
import com.exception.jkao.common.util.ScreenUtils

class RealImgDailog(private var imgUrl: String? = null) :
    BaseDialogFragment() {

    override fun initView(view: View) {

        getView()!!.findViewById<ImageView>(R.id.close).setOnClickListener { dismissDialog() }

        Glide.with(this)
            .load(imgUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {

                    // Fits the image to the box. Take a box of 1020 by 420 px. A 800 by 600 image
                    // gives targetHeight 1020*600/800 = 765, which is over 420, so width becomes
                    // 800*420/600 = 560 and height stays 420. A 1000 by 200 image gives
                    // targetHeight 204, so height becomes 204 and width stays 1020.
                    var width = ScreenUtils.dp2px(context, 510f)
                    var height = ScreenUtils.dp2px(context, 210f)

                    resource?.let {
                        // Integer arithmetic, so results are truncated toward zero.
                        var targetHeight = width * it.intrinsicHeight / it.intrinsicWidth

                        if (targetHeight > height) {
                            width = it.intrinsicWidth * height / it.intrinsicHeight
                        } else {
                            height = targetHeight
                        }


                        getView()!!.findViewById<ImageView>(R.id.img).layoutParams.height = height

                        getView()!!.findViewById<ImageView>(R.id.img).layoutParams.width = width
                    }
                    return false
                }

            })
            .into(getView()!!.findViewById<ImageView>(R.id.img))

    }

    override fun onStart() {
        super.onStart()
        val window: Window = dialog!!.window!!
        val attributes: WindowManager.LayoutParams = window.attributes

        attributes.width = ScreenUtils.dp2px(context, 510f)

        // A negative y shifts the window up by half of what getBottomStatusHeight returns.
        attributes.y = -ScreenUtils.getBottomStatusHeight(context)/2

        window.attributes = attributes
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_real_img
    }
}
