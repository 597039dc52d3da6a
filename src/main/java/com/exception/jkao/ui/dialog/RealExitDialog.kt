/*
 * Shows one exam question with its options, picture, correct answer and the user's answer. It
 * closes itself on tap or after an eight-second countdown and, unlike the commit dialog, leaves
 * the host activity open. initView wires the close button, fills the content through initTopic and
 * starts the one-second interval that onDestroy later disposes. initTopic reads the question row
 * from the LitePal database by topicId and adds option lines to lay_option through addOptionView.
 * onCreateView centers the window before the base class builds the view, and onStart sets the
 * width to 390 dp.
 */
package com.exception.jkao.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseDialogFragment
import com.exception.jkao.common.bean.TopicBean
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.common.util.SpannableStringUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.RxScheduler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.litepal.LitePal

/**
 * topicId selects the database row, number is the question number shown before the text, and
 * answer is shown as given in the user's-answer line.
 */
class RealExitDialog(
    private var topicId: Int = 0,
    private var number: Int = 0,
    private var answer: String = ""
) :
    BaseDialogFragment() {
    private var totalTime = 8
    private var disposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Safe calls skip the gravity change when no dialog or window exists at this point.
        dialog?.window?.setGravity(Gravity.CENTER)

        return super.onCreateView(inflater, container, savedInstanceState)

    }

    override fun initView(view: View) {

        getView()!!.findViewById<TextView>(R.id.close).setOnClickListener { dismissDialog() }

        initTopic()

        disposable = Observable.interval(1, TimeUnit.SECONDS)
            .compose(RxScheduler.Obs_io_main())
            .subscribe {
                // Counts down from 8; at zero only the dialog is dismissed.
                totalTime--

                getView()!!.findViewById<TextView>(R.id.time).text = SpannableStringUtils.getBuilder("页面将在")
                    .append(totalTime.toString() + "秒").setForegroundColor(Color.RED)
                    .append("后自动关闭，回到考试主界面").create()

                if (totalTime == 0) {
                    dismissDialog()
                }

            }
    }

    private fun initTopic() {

        // findFirst yields null when no row has this id, and then only the user's answer line
        // below is filled.
        val topic =
            LitePal.where("id = ?", topicId.toString()).findFirst(TopicBean::class.java)

        topic?.let {
            getView()!!.findViewById<TextView>(R.id.name).text = number.toString() + "." + it.tm

            // True/false questions get the two fixed options A and B. Any other type gets four
            // options read from optiona to optiond.
            if (it.tx == "1") {// 判断题
                addOptionView("A", "正确")
                addOptionView("B", "错误")
            } else {
                addOptionView("A", it.optiona)
                addOptionView("B", it.optionb)
                addOptionView("C", it.optionc)
                addOptionView("D", it.optiond)
            }

            // The picture URL is the BASE_URL_IMG prefix joined directly with the row's loc_url.
            Glide.with(this)
                .load(NetConstant.BASE_URL_IMG + it.loc_url)
                .into(getView()!!.findViewById<ImageView>(R.id.img))

            // For true/false questions the stored answer 正确 or 错误 is shown as √ or X. Any other
            // answer text is shown unchanged.
            var da = it.da
            if (it.tx == "1") {
                if (da == "正确") da = "√"
                if (da == "错误") da = "X"
            }

            getView()!!.findViewById<TextView>(R.id.correct).text =
                "正确答案：" + da
        }

        getView()!!.findViewById<TextView>(R.id.error).text = "您的答案：" + answer
    }

    /**
     * Builds one wrap-content line such as "A.正确" with a 4 dp top margin and 11.5 sp text_black
     * text. It appends the line to lay_option, so options appear in call order.
     */
    private fun addOptionView(option: String, name: String) {
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        params.setMargins(0, ScreenUtils.dp2px(context, 4f), 0, 0)

        val textView = TextView(context)
        textView.setTextColor(resources.getColor(R.color.text_black))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.5f)
        textView.text = option + "." + name
        textView.layoutParams = params

        getView()!!.findViewById<LinearLayout>(R.id.lay_option).addView(textView)
    }

    override fun onStart() {
        super.onStart()
        val window: Window = dialog!!.window!!
        val attributes: WindowManager.LayoutParams = window.attributes

        attributes.width = ScreenUtils.dp2px(context, 390f)

        window.attributes = attributes
    }

    override fun onDestroy() {
        super.onDestroy()

        disposable?.dispose()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_real_exit
    }
}
