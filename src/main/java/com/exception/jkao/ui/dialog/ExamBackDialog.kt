/*
 * Shows how far a practice run has gone before the user leaves it. A round progress bar and an
 * "answered/total" label show the progress, and a sentence shows the unanswered count in red.
 * Close keeps the user in practice, while back dismisses the dialog and finishes the host
 * activity.
 */
package com.exception.jkao.ui.dialog

import android.view.View
import android.widget.TextView

import com.exception.jkao.R
import com.exception.jkao.common.base.BaseDialogFragment
import com.exception.jkao.common.util.SpannableStringUtils
import com.exception.jkao.widget.RoundProgressBar
import com.google.android.material.button.MaterialButton

/**
 *  description : 练习退出dialog
 */
class ExamBackDialog(private var totalNum : Int = 0, private var answerlNum : Int = 0): BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_exam_back
    }

    override fun initView(view: View) {
        requireView().findViewById<MaterialButton>(R.id.close).setOnClickListener{dismissDialog()}
        requireView().findViewById<MaterialButton>(R.id.back).setOnClickListener{
            dismissDialog()
            // activity is null once the fragment is detached, so finish is then skipped.
            activity?.finish()
        }
        requireView().findViewById<RoundProgressBar>(R.id.probar).max = totalNum
        requireView().findViewById<RoundProgressBar>(R.id.probar).progress = answerlNum
        requireView().findViewById<TextView>(R.id.num).text = "${answerlNum}/${totalNum}"
        // Unanswered count is totalNum minus answerlNum; with 100 and 37 the sentence reads
        // 还有63道题未做 with 63 in red.
        requireView().findViewById<TextView>(R.id.num1).text = SpannableStringUtils.getBuilder("还有")
                .append((totalNum-answerlNum).toString()).setForegroundColor(resources.getColor(R.color.color_red))
                .append("道题未做").create()
    }
}
