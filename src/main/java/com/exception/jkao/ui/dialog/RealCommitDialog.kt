/*
 * Shows an exam result summary and closes both itself and its host activity, either when the close
 * button is tapped or after an eight-second countdown. initView computes the score and picks the
 * pass or fail message. It then starts a one-second interval whose ticks rewrite the
 * remaining-time text. onDestroy disposes that subscription so ticks stop reaching the view once
 * the dialog is gone. onStart sets the width and moves the window up.
 */
package com.exception.jkao.ui.dialog

import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseDialogFragment
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.common.util.SpannableStringUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.RxScheduler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class RealCommitDialog(private var correctNum: Int = 0, private var errorNum: Int = 0) :
    BaseDialogFragment() {

    private var totalTime = 8
    private var disposable: Disposable? = null

    override fun initView(view: View) {

        getView()!!.findViewById<TextView>(R.id.close).setOnClickListener {
            dismissDialog()
            activity?.finish()
        }

        // The score starts as the count of correct answers and is doubled when the course is
        // "kemu4". For example, 46 correct there gives 92 and the passing message, while 46
        // elsewhere stays 46 and gets the failing one.
        var score = correctNum
        if (NetConstant.userinfoBean.course == "kemu4")
            score *= 2

        if (score < 90) {
            getView()!!.findViewById<TextView>(R.id.info).text =
                "您本次考试成绩为" + score + "分，错" + errorNum + "题，不合格。\n祝您下次考试成功！"
        } else {
            getView()!!.findViewById<TextView>(R.id.info).text =
                "您本次考试成绩为" + score + "分，错" + errorNum + "题，合格。\n恭喜您考试通过！"
        }

        // Each tick lowers totalTime from 8, so the text reads 7 after the first second and the
        // dialog and activity close on the eighth tick.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
            .compose(RxScheduler.Obs_io_main())
            .subscribe {
                totalTime--

                getView()!!.findViewById<TextView>(R.id.time).text = SpannableStringUtils.getBuilder("页面将在")
                    .append(totalTime.toString() + "秒").setForegroundColor(Color.RED)
                    .append("后自动关闭，回到考试主界面").create()

                if (totalTime == 0) {
                    dismissDialog()

                    activity?.finish()
                }

            }
    }

    override fun onDestroy() {
        super.onDestroy()

        disposable?.dispose()
    }

    override fun onStart() {
        super.onStart()
        val window: Window = dialog!!.window!!
        val attributes: WindowManager.LayoutParams = window.attributes

        attributes.width = ScreenUtils.dp2px(context, 300f)

        // A negative y moves the window 100 pixels up from where its gravity places it.
        attributes.y = -100

        window.attributes = attributes
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_real_commit
    }
}
