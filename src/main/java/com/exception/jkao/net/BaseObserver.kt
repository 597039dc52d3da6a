/*
 * Base RxJava observer that hands a successful result to the subclass's toNext and turns failures
 * into log lines and short toasts. Each constructor records a Context, used for toasts, and an
 * owner, used to dismiss a progress indicator. onNext, onError and onComplete each dispose the
 * subscription before doing anything else.
 */
package com.exception.jkao.net

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.util.HnLogUtils
import com.exception.jkao.common.util.HnToastUtils
import io.reactivex.rxjava3.observers.DisposableObserver
import java.io.IOException
import retrofit2.HttpException

abstract class BaseObserver<T> : DisposableObserver<T> {
    private lateinit var mContext: Context
    private var owner: Any? = null

    /**
     * 抽象方法，用于传递数据
     *
     * @param bean 返回的实体bean类
     */
    abstract fun toNext(bean: T)

    /**
     * Holds the last ApiException delivered to onError so a subclass can read its error code
     * afterwards; it stays null for every other kind of failure.
     */
    var exception: ApiException? = null

    /**
     * 获取上下文信息，用于错误提示
     *
     * @param context
     */
    constructor(context: Context) : super() {
        mContext = context
        owner = context
    }

    constructor(activity: Activity) : super() {
        mContext = activity
        owner = activity
    }

    constructor(fragment: Fragment) : super() {
        // requireActivity throws if the fragment is not attached, so this observer must be built
        // while the fragment is attached; toasts then use the host activity.
        mContext = fragment.requireActivity()
        owner = fragment
    }

    override fun onError(e: Throwable) {
        dispose()
        if (mContext is BaseActivity) {
            (mContext as BaseActivity).dismissProgress()
        }
        if (e is HttpException) {
            HnLogUtils.d("网络错误", e.message)
            HnToastUtils.showToastShort("网络错误")
        } else if (e is IOException) {
            HnLogUtils.d("网络连接错误", e.message)
            HnToastUtils.showToastShort("网络连接错误")
        } else if (e is ApiException) {
            exception = e
            HnLogUtils.d("网络错误", e.message)
            // Error code 1 is only logged, with no toast; any other code shows the server message
            // to the user.
            if (e.getmErrorCode() != 1) {
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
            }
            when (e.getmErrorCode()) {
                1 -> {
                }
                else -> {
                }
            }
        } else {
            // Any other throwable shows its message and is logged at error level rather than
            // debug.
            Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
            HnLogUtils.e("其他错误", e.message)
        }
    }

    override fun onNext(bean: T) {
        dispose()
        if (owner != null) {
            // This checks owner rather than mContext, so an observer built from a Fragment
            // dismisses the activity's progress in onError (through mContext) but not here.
            if (owner is BaseActivity) {
                (owner as BaseActivity).dismissProgress()
            }
        }
        toNext(bean)
    }

    override fun onComplete() {
        dispose()
    }

}
