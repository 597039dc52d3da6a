/*
 * Lets the user pick a question count from five fixed options and opens AnswerActivity with that
 * choice. The adapter's selIndex is the shared state: item clicks set it, its setter redraws the
 * list, and the next button reads it when building the intent. List items are empty placeholders;
 * each row's label and style come only from its position.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.bean.TopicTypeBean
import com.lihang.ShadowLayout

/**
 * @ description :   强化练习
 *
 */
class StrengthenPracticeActivity : BaseActivity() {
    /**
     * Created lazily, on first use in initView.
     */
    private val topicNumAdapter by lazy { TopicNumAdapter() }


    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("强化练习")
        findViewById<RecyclerView>(R.id.rec_view).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rec_view).adapter = topicNumAdapter
        // Tapping a row only moves the selection; nothing is launched until the next button is
        // pressed.
        topicNumAdapter.setOnItemClickListener { _, _, position -> topicNumAdapter.selIndex = position }

        // Five empty strings give rows for positions 0 to 4; convert fills in the text.
        for (i in 0..4) topicNumAdapter.addData("")
        // The default selection is position 2, shown as "300题".
        topicNumAdapter.selIndex = 2

        findViewById<TextView>(R.id.next).setOnClickListener {
            val intent = Intent(this, AnswerActivity::class.java)
            val bean = TopicTypeBean()
            // The bean with id -4 and this name goes as "bean". "index" carries the chosen
            // position 0–4 rather than the count, so selecting "300题" sends 2.
            bean.id = -4
            bean.name = "强化练习"
            intent.putExtra("bean", bean)
            intent.putExtra("index", topicNumAdapter.selIndex)
            startActivity(intent)
        }
    }

    class TopicNumAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_topic_num) {
        /**
         * -1 selects nothing. Each assignment redraws every row, so both the old and the new
         * selection update.
         */
        var selIndex = -1
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun convert(holder: BaseViewHolder, item: String) {
            // Selection is matched by layoutPosition, not by item content.
            if (holder.layoutPosition == selIndex) {
                holder.setImageResource(com.newsoft.simple_jiakao.R.id.img, R.drawable.icon_topic1)
                holder.getView<ShadowLayout>(R.id.item_view).setShadowColor(ContextCompat.getColor(context, R.color.colorPrimary))
                holder.setBackgroundColor(R.id.lay_bk, ContextCompat.getColor(context, R.color.colorPrimary))
            } else {
                holder.setImageResource(com.newsoft.simple_jiakao.R.id.img, R.drawable.icon_topic2)
                holder.getView<ShadowLayout>(R.id.item_view).setShadowColor(ContextCompat.getColor(context, R.color.white))
                holder.setBackgroundColor(R.id.lay_bk, ContextCompat.getColor(context, R.color.gray_bk))
            }
            holder.getView<TextView>(com.newsoft.simple_jiakao.R.id.name).isSelected = holder.layoutPosition == selIndex
            // Position n shows (n + 1) × 100 questions; positions outside 0–4 get no text set
            // here.
            when (holder.layoutPosition) {
                0 -> holder.setText(com.newsoft.simple_jiakao.R.id.name, "100题")
                1 -> holder.setText(com.newsoft.simple_jiakao.R.id.name, "200题")
                2 -> holder.setText(com.newsoft.simple_jiakao.R.id.name, "300题")
                3 -> holder.setText(com.newsoft.simple_jiakao.R.id.name, "400题")
                4 -> holder.setText(com.newsoft.simple_jiakao.R.id.name, "500题")
            }
        }
    }


    override fun getLayoutId() = R.layout.activity_strengthen_practice
}
