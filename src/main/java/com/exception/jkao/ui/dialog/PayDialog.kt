/*
 * Bottom dialog for choosing a payment method. It loads the pay configuration from the server,
 * shows the Alipay and WeChat options that the configuration enables, and reports the chosen one
 * through the callback.
 */
package com.exception.jkao.ui.dialog

import android.view.View
import android.widget.TextView
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseBottomDialogFragment
import com.exception.jkao.common.base.OnClickLstenerInterface
import com.exception.jkao.common.bean.PayconfigBean
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.rxjava.rxlife.life

/**
 * 付款方式弹窗
 */
class PayDialog(): BaseBottomDialogFragment() {
    /**
     * A fun interface, so callers can pass a lambda where OnThingClickInterface is expected.
     */
    fun interface PayBack : OnClickLstenerInterface.OnThingClickInterface

    private var onclick: OnClickLstenerInterface.OnThingClickInterface?=null
    constructor(onclick: OnClickLstenerInterface.OnThingClickInterface):this(){
        this.onclick = onclick
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_pay
    }

    override fun initView(view: View) {
        // The request is bound to this dialog's lifecycle by life(this). An option is made visible
        // only when its flag equals 1; null data or a null flag leaves it unchanged.
        HttpMain.get_payconfig()
            .compose(RxScheduler.Obs_io_main())
            .life(this)
            .subscribe(object: BaseObserver<PayconfigBean>(context){
                override fun toNext(bean: PayconfigBean) {
                    bean.data?.let {
                        if(it.open_alipay?.equals( 1) == true)
                        requireView().findViewById<TextView>(R.id.pay_zhifubao)?.let {
                            it.visibility = View.VISIBLE
                        }
                        if(it.open_wxpay?.equals( 1) == true)
                            requireView().findViewById<TextView>(R.id.pay_wx )?.let {
                                it.visibility = View.VISIBLE
                            }
                    }
                }
            })


        requireView().findViewById<TextView>(R.id.pay_zhifubao).setOnClickListener {
            dismiss()
            // Alipay is reported as "0" and WeChat as "1", and the dialog is dismissed before the
            // callback runs.
            onclick?.getThing("0")
        }
        requireView().findViewById<TextView>(R.id.pay_wx).setOnClickListener {
            dismiss()
            onclick?.getThing("1")
        }

    }
}
