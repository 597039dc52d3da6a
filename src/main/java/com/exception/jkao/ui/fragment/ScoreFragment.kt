/*
 * Shows a driving-test score summary: three counters, a seven-bar chart of daily scores and a list
 * of recent exam records. initView fills the counters with zeros, attaches ScoreAdapter,
 * configures the chart and then calls initData, and onResume calls initData again. initData has
 * two sources: a signed-in user gets an ExamLogBean from HttpMain, and anyone else gets local
 * ExamBean rows read through LitePal. Local rows are converted into the same ChartBean and
 * LogdataBean types, so drawBarChart and ScoreAdapter render both sources the same way.
 * drawBarChart depends on the seven-slot x range that initBarChart sets up.
 */
package com.exception.jkao.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseFragment
import com.exception.jkao.common.bean.ExamBean
import com.exception.jkao.common.bean.ExamLogBean
import com.exception.jkao.common.util.DateUtils
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.common.util.SpannableStringUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.widget.MyBarChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.MPPointF
import com.rxjava.rxlife.life
import org.litepal.LitePal

class ScoreFragment : BaseFragment() {
    /**
     * Built on first access, which happens in initBarChart, so the context is taken once the view
     * exists.
     */
    private val markView: MyMarkView by lazy { MyMarkView(context) }

    internal val scoreAdapter: ScoreAdapter by lazy { ScoreAdapter() }

    /**
     * The counters get zero placeholders before any data arrives. The chart is configured before
     * initData, so drawBarChart draws into an already styled chart.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // The title text depends only on whether the user's course equals "kemu4"; any other
        // course gets the second title.
        requireView().findViewById<TextView>(R.id.name).text =
            if (NetConstant.getUserinfoBean().course.equals("kemu4")) "科目四考试成绩" else "科目一考试成绩"
        // Each counter is a number followed by a unit suffix, built with SpannableStringUtils at
        // an absolute size of 11.
        requireView().findViewById<TextView>(R.id.num1).text =
            SpannableStringUtils.getBuilder("0").append("次").setAbsoluteSize(11).create()
        requireView().findViewById<TextView>(R.id.num2).text =
            SpannableStringUtils.getBuilder("0").append("次").setAbsoluteSize(11).create()
        requireView().findViewById<TextView>(R.id.num3).text =
            SpannableStringUtils.getBuilder("0").append("题").setAbsoluteSize(11).create()

        requireView().findViewById<RecyclerView>(R.id.rec_view).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rec_view).adapter = scoreAdapter
        initBarChart()
        initData()
    }

    private fun initData() {
        if (isLogin()) {
            // The request runs through RxScheduler's io-to-main composer and is bound with life to
            // viewLifecycleOwner, so toNext is tied to the fragment's view lifecycle when it
            // touches views.
            HttpMain.get_examinationlog()
                    .compose(RxScheduler.Obs_io_main())
                    .life(viewLifecycleOwner)
                    .subscribe(object : BaseObserver<ExamLogBean>(context) {
                        override fun toNext(bean: ExamLogBean) {
                            drawBarChart(bean.data.chart)
                            requireView().findViewById<TextView>(R.id.num1).text =
                                SpannableStringUtils.getBuilder(bean.data.total).append("次").setAbsoluteSize(11).create()
                            requireView().findViewById<TextView>(R.id.num2).text =
                                SpannableStringUtils.getBuilder(bean.data.jgnum).append("次").setAbsoluteSize(11).create()
                            requireView().findViewById<TextView>(R.id.num3).text =
                                SpannableStringUtils.getBuilder(bean.data.tmnum).append("题").setAbsoluteSize(11).create()
                            // The server's logdata replaces whatever rows the adapter already
                            // showed.
                            scoreAdapter.data.clear()
                            scoreAdapter.setList(bean.data.logdata)
                        }
                    })
        } else {
            //最近7天每天的最高分
            var startTime =
                DateUtils.getStringToDate(
                    ("${DateUtils.dateFormat(System.currentTimeMillis(), "yyyy年MM月dd日")} 00:00:00"),
                    "yyyy年MM月dd日 HH:mm:ss"
                )
            // startTime and endTime bound today in epoch milliseconds, from 00:00:00 to 23:59:59.
            // They are built by formatting the current time as a date and parsing it back with
            // those clock times appended.
            var endTime =
                DateUtils.getStringToDate(
                    ("${DateUtils.dateFormat(System.currentTimeMillis(), "yyyy年MM月dd日")} 23:59:59"),
                    "yyyy年MM月dd日 HH:mm:ss"
                )
            var chartList = ArrayList<ExamLogBean.DataBean.ChartBean>()
            (0 until 7).forEach {
                // Iteration i builds the bar for i days ago. Only i == 0 gets the fixed "today"
                // label; every other bar is labelled with its own date as MM/dd, taken from the
                // shifted endTime.
                var chartBean = ExamLogBean.DataBean.ChartBean()
                chartBean.ctime = if (it == 0) "今天" else DateUtils.dateFormat(endTime, "MM/dd")
                // Takes the highest-scoring exam whose endTime falls inside the current day window
                // and whose course matches. The cx value must appear as a substring (LIKE %cx%).
                // The bounds are passed as strings because LitePal's where takes string arguments.
                val bestExam =
                    LitePal
                        .where("course = ? and cx like ? and endTime >=? and endTime<=?",
                            NetConstant.getUserinfoBean().course,
                            "%" + NetConstant.getUserinfoBean().cx + "%",
                            startTime.toString(),
                            endTime.toString()
                        )
                        .order("score desc")
                        .findFirst(ExamBean::class.java)
                // A day with no matching exam becomes a zero-height bar, so the list always holds
                // seven entries.
                chartBean.score = bestExam?.score ?: 0
                // Moves both bounds back by 86,400,000 ms, one day. After iteration 0 the window
                // therefore covers yesterday.
                endTime -= 24 * 60 * 60 * 1000
                startTime -= 24 * 60 * 60 * 1000
                chartList.add(chartBean)
            }
            // chartList is built newest first, so it is reversed: the oldest day sits at x = 0 and
            // today at x = 6.
            drawBarChart(chartList.reversed())

            val logList = ArrayList<ExamLogBean.DataBean.LogdataBean>()
            // All of the user's exams for this course and cx, newest first by endTime; the first
            // rows are the latest.
            val exams =
                LitePal.where("course = ? and cx like ?", NetConstant.getUserinfoBean().course,
                    "%" + NetConstant.getUserinfoBean().cx + "%"
                ).order("endTime desc").find(ExamBean::class.java)

            // The first counter is the total number of matching exams.
            requireView().findViewById<TextView>(R.id.num1).text =
                SpannableStringUtils.getBuilder(exams.size.toString()).append("次").setAbsoluteSize(11).create()
            var passCount = 0
            var answeredCount = 0
            // One pass fills all three figures. A score of 90 or more counts as a pass, answerNum
            // is summed, and only the first 10 (newest) exams become list rows. For scores 95, 80
            // and 90 the pass count is 2.
            exams.forEachIndexed { index, it ->
                if (it.score >= 90) passCount++
                answeredCount += it.answerNum
                if (index < 10) {
                    val dataBean = ExamLogBean.DataBean.LogdataBean()
                    dataBean.score = it.score
                    // The label follows the same 90-point threshold as the pass count.
                    dataBean.label = if (it.score >= 90) "驾考新秀" else "马路杀手"
                    // difftime carries examTime as a string; ScoreAdapter later formats it with
                    // DateUtils.transformTime.
                    dataBean.difftime = it.examTime.toString()
                    // ctime here is the exam's end time formatted as MM-dd HH:mm.
                    dataBean.ctime = DateUtils.dateFormat(it.endTime, "MM-dd HH:mm")
                    logList.add(dataBean)
                }
            }
            // setList replaces the adapter's rows with the local log list.
            scoreAdapter.setList(logList)
            requireView().findViewById<TextView>(R.id.num2).text =
                SpannableStringUtils.getBuilder(passCount.toString()).append("次").setAbsoluteSize(11).create()
            requireView().findViewById<TextView>(R.id.num3).text =
                SpannableStringUtils.getBuilder(answeredCount.toString()).append("题").setAbsoluteSize(11).create()
        }
    }

    /**
     * The layout must contain name, num1 to num3, rec_view and lineChart1, since every method here
     * looks them up with requireView.
     */
    override fun getLayoutId() = R.layout.layout_scorefragment

    /*
      * 初始化barchart参数
      * */
    private fun initBarChart() {
        // Description, touch, scaling and legend are turned off, so the chart is a static display.
        // The empty-chart text is shown until drawBarChart assigns data.
        requireView().findViewById<MyBarChart>(R.id.lineChart1).description.isEnabled = false
        requireView().findViewById<MyBarChart>(R.id.lineChart1).setBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<MyBarChart>(R.id.lineChart1).setTouchEnabled(false)
        requireView().findViewById<MyBarChart>(R.id.lineChart1).setScaleEnabled(false)
        requireView().findViewById<MyBarChart>(R.id.lineChart1).legend.isEnabled = false
        requireView().findViewById<MyBarChart>(R.id.lineChart1).setDrawBorders(false)
        requireView().findViewById<MyBarChart>(R.id.lineChart1).setNoDataText("暂无数据")
        requireView().findViewById<MyBarChart>(R.id.lineChart1).extraTopOffset = 20F

        requireView().findViewById<MyBarChart>(R.id.lineChart1).axisRight.isEnabled = false
        // The left axis is pinned from 0 to 100 with exactly six forced labels, so the ticks read
        // 0, 20, 40, 60, 80, 100 whatever the scores are.
        requireView().findViewById<MyBarChart>(R.id.lineChart1).axisLeft.apply {
            setDrawAxisLine(true)
            setDrawGridLines(false)
            setCenterAxisLabels(false)
            axisLineColor = Color.TRANSPARENT
            setLabelCount(6, true)
            axisMaximum = 100F
            axisMinimum = 0F
            setDrawLimitLinesBehindData(true)
            textColor = resources.getColor(R.color.text_black)
        }

        requireView().findViewById<MyBarChart>(R.id.lineChart1).xAxis.apply {
            setEnabled(true)
            setDrawAxisLine(true)
            position = XAxis.XAxisPosition.BOTTOM
            textColor = resources.getColor(R.color.text_black)
            setAvoidFirstLastClipping(false)
            setDrawGridLines(false)
            setDrawLabels(true)
            axisLineColor = Color.parseColor("#EEEEEE")
            axisLineWidth = 1F
            enableAxisLineDashedLine(20F, 6F, 0F)

            // With a minimum of -0.5 and a maximum of 6.5, the axis has seven slots centred on x =
            // 0 through 6, with half a slot of margin at each end.
            axisMinimum = -0.5F
            // A granularity of 1 keeps axis labels on whole x values, which the formatter in
            // drawBarChart uses as list indexes.
            granularity = 1F
            // This matches the seven bars produced by the local path. Bars beyond x = 6 would fall
            // outside the visible range.
            axisMaximum = 6.5F
        }

        // markView is lazily created here and attached as the chart's marker.
        requireView().findViewById<MyBarChart>(R.id.lineChart1).setMarker(markView)
    }

    /**
     * Each item becomes one bar, with its list index as x and its score as y. The chart's data and
     * x-axis formatter are replaced on every call.
     */
    internal fun drawBarChart(bean: List<ExamLogBean.DataBean.ChartBean>) {
        var barEntries = ArrayList<BarEntry>()
        var barDataSets = ArrayList<IBarDataSet>()
        (0 until bean.size).forEach {
            barEntries.add(BarEntry(it.toFloat(), bean[it].score.toFloat()))
        }
        requireView().findViewById<MyBarChart>(R.id.lineChart1).xAxis.apply {
            // The formatter captures this call's list, so labels always come from the most recent
            // data drawn.
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // The axis value is read as an index into bean, so the x range set in
                    // initBarChart must not go past bean.size - 1.
                    return bean[value.toInt()].ctime
                }
            }
        }
        // The data set label is empty because the legend is disabled.
        val barDataSet = BarDataSet(barEntries, "")
        barDataSet.apply {
            this.setDrawValues(false)
            this.color = resources.getColor(R.color.colorPrimary)
            // This later call is the one that takes effect, so score values are drawn above each
            // bar at 11 units of text size.
            this.setDrawValues(true)
            this.valueTextSize = 11F
        }
        barDataSets.add(barDataSet)
        val barData = BarData(barDataSets)
        // Each bar is 0.3 of one x unit wide, leaving gaps between the seven slots.
        barData.barWidth = 0.3F
        // The new data is assigned, notifyDataSetChanged recomputes the chart's internal state,
        // and invalidate redraws it.
        requireView().findViewById<MyBarChart>(R.id.lineChart1).data = barData
        requireView().findViewById<MyBarChart>(R.id.lineChart1).notifyDataSetChanged()
        requireView().findViewById<MyBarChart>(R.id.lineChart1).invalidate()
    }

    /**
     * Reloading on resume refreshes the counters, chart and list each time the fragment becomes
     * visible again.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    /**
     * A chart marker inflated from step_mark.
     */
    private class MyMarkView(context: Context) : MarkerView(context, R.layout.step_mark) {
        private val dian: View = findViewById(R.id.dian)

        override fun refreshContent(e: Entry, highlight: Highlight) {
            super.refreshContent(e, highlight)
        }

        override fun getOffset(): MPPointF {
            // Centres the marker horizontally over the highlighted point and places its bottom
            // edge just above it, pulled down by 5 dp. A 40-pixel-wide marker is shifted 20 pixels
            // left.
            return MPPointF(-(width / 2).toFloat(), (-height.toFloat() + ScreenUtils.dp2px(context, 5f)))
        }
    }

    /**
     * 成绩适配器
     */
    internal class ScoreAdapter : BaseQuickAdapter<ExamLogBean.DataBean.LogdataBean, BaseViewHolder>(R.layout.item_score) {
        /**
         * A score of 90 or more is shown in red with a black evaluation label. Any lower score is
         * black with a gray label, the same threshold initData uses for passes.
         */
        override fun convert(holder: BaseViewHolder, item: ExamLogBean.DataBean.LogdataBean) {
            if (item.score >= 90) {
                holder.setTextColor(R.id.score, Color.RED)
                holder.setTextColor(com.newsoft.simple_jiakao.R.id.evaluate, ContextCompat.getColor(context, R.color.text_black))
            } else {
                holder.setTextColor(R.id.score, context.resources.getColor(R.color.text_black))
                holder.setTextColor(com.newsoft.simple_jiakao.R.id.evaluate, context.resources.getColor(R.color.text_gray))
            }
            // The score is shown with a "分" suffix.
            holder.setText(R.id.score, "${item.score}分")
            // difftime is handed to DateUtils.transformTime with the flags true and false to
            // produce the exam duration text.
            holder.setText(com.newsoft.simple_jiakao.R.id.exam_time, DateUtils.transformTime(item.difftime, true, false))
            holder.setText(R.id.end_time, item.ctime)
            // The label text comes from the server on the signed-in path, or from initData's
            // 90-point rule on the local path.
            holder.setText(com.newsoft.simple_jiakao.R.id.evaluate, item.label)
        }
    }


}
