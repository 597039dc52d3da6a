/*
 * Shows the figures from a finished exam before the paper is handed in: errors, unanswered
 * questions and score. The score and lost points depend on whether the exam has 100 questions (1
 * point each) or another count (2 points each). Losing more than 10 points shows the error count
 * in red. Otherwise the title may change to a pass, and a one-second Rx timer counts down the
 * remaining time shown. The timer's disposable is kept in a field and disposed in onDismiss, so
 * the countdown stops when the dialog goes away.
 */
package com.exception.jkao.ui.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.exception.jkao.R
import com.exception.jkao.common.base.BaseDialogFragment
import com.exception.jkao.common.base.OnClickLstenerInterface
import com.exception.jkao.common.util.DateUtils
import com.exception.jkao.common.util.SpannableStringUtils
import com.exception.jkao.net.RxScheduler
import com.google.android.material.button.MaterialButton

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 *  description : 考试交卷page
 */
class ExamCommitDialog(private var totalNum:Int = 0,private var answerNum:Int = 0,private var errorNum:Int = 0,private var totalTime:Int = 0,private var click:OnClickLstenerInterface.OnThingClickInterface? = null) : BaseDialogFragment() {
    /**
     * Holds the countdown subscription, which is set only on the not-failed path; onDismiss
     * disposes it.
     */
    private var disposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_exam_commit
    }

    override fun initView(view: View) {
        requireView().findViewById<MaterialButton>(R.id.close).setOnClickListener{dismissDialog()}
        requireView().findViewById<MaterialButton>(R.id.commit).setOnClickListener{
            // The callback runs after dismissDialog, so the dismissal and its disposal of the
            // timer come first.
            dismissDialog()
            click?.getThing("")
        }

        requireView().findViewById<TextView>(R.id.num1).text = errorNum.toString()
        // Correct answers times points per question; with 50 questions, 40 answered and 3 wrong,
        // the score is 40*2-3*2 = 74.
        val fenshu = if(totalNum==100) answerNum-errorNum else answerNum*2-errorNum*2
        // Points lost; with the example above that is 6, so the failure branch is not taken.
        val cuo = if(totalNum==100) errorNum else errorNum*2
        requireView().findViewById<TextView>(R.id.num2).text = (totalNum-answerNum).toString()
        requireView().findViewById<TextView>(R.id.num3).text = fenshu.toString()
        // More than 10 points lost shows the failure text instead of the remaining-time countdown.
        if(cuo>10){
            requireView().findViewById<TextView>(R.id.num1).setTextColor(resources.getColor(R.color.color_red))
            requireView().findViewById<TextView>(R.id.info).text =
                    SpannableStringUtils.getBuilder("您已答错").append(errorNum.toString())
                    .setForegroundColor(resources.getColor(R.color.color_red)).append("题").create()
        }else{
            // A score of 90 or more replaces the title with the pass text in black; lower scores
            // keep the layout's title.
            if(fenshu>=90){
                requireView().findViewById<TextView>(R.id.title_text).text = "考试合格"
                requireView().findViewById<TextView>(R.id.title_text).setTextColor(ContextCompat.getColor(context, R.color.text_black))
            }
            requireView().findViewById<TextView>(R.id.info).text = SpannableStringUtils.getBuilder("剩余时间 ").append(DateUtils.transformTime(totalTime.toString(),true, true)).create()
            // Each tick lowers totalTime by one second and rewrites the info text from it.
            disposable = Observable.interval(1,TimeUnit.SECONDS)
                    .compose(RxScheduler.Obs_io_main())
                    .subscribe(
                        { _ ->
                            totalTime--
                            requireView().findViewById<TextView>(R.id.info).text =
                                    SpannableStringUtils.getBuilder("剩余时间 ").append(DateUtils.transformTime(totalTime.toString(),true, true)).create()
                        }
                    )
        }
    }

    /**
     * Disposing here stops ticks that would otherwise keep rewriting the view after the dialog is
     * gone.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if(disposable!=null){
            disposable!!.dispose()
        }
    }
}
