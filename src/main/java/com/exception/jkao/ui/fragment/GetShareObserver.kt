/*
 * Handles the share-config response: on success the payload's data is stored through
 * HnPrefUtils.setBean, with no other effect.
 */
package com.exception.jkao.ui.fragment

import android.content.Context

import com.exception.jkao.common.bean.ShareBean
import com.exception.jkao.common.util.HnPrefUtils
import com.exception.jkao.net.BaseObserver

class GetShareObserver(context: Context) : BaseObserver<ShareBean>(context) {

    override fun toNext(bean: ShareBean) {
        HnPrefUtils.setBean(bean.data)
    }

}
