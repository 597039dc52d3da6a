/*
 * Shows the chapters of the user's current course as a list with answered/total counts, fetched
 * from the server in initData and fetched again on every onResume. When the user is not logged in,
 * each chapter's answered count is replaced by the number of matching local LitePal answer
 * records; when logged in, the server's count is kept. Tapping a chapter opens AnswerActivity with
 * a TopicTypeBean holding the chapter id and name. For a logged-in user, the screen opens only
 * from the result callback of a question-list request for that chapter.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.bean.AnswerRecordBean
import com.exception.jkao.common.bean.ChapterBean
import com.exception.jkao.common.bean.CollectQidsBean
import com.exception.jkao.common.bean.TopicTypeBean
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import kotlinx.android.synthetic.main.activity_chapter.*
import org.litepal.LitePal

class ChapterPracticeActivity : BaseActivity() {
    private val chapterAdapter by lazy { ChapterAdapter()}


    override fun initView(savedInstanceState: Bundle?) {
        // A course of "kemu1" gets the subject-one title; any other course value, including null,
        // gets the subject-four title.
        if (NetConstant.userinfoBean.course == "kemu1") {
            initTitleBar("科目一章节练习")
        } else {
            initTitleBar("科目四章节练习")
        }
        rec_view.layoutManager = LinearLayoutManager(this)
        chapterAdapter.setOnItemClickListener { adapter, view, position ->

        }
        rec_view.adapter = chapterAdapter

        chapterAdapter.setOnItemClickListener { adapter, view, position ->
            val intent=Intent(this,AnswerActivity::class.java)

            // A new bean is built on each tap. The chapter id is a string parsed with toInt, which
            // throws NumberFormatException if it is not a decimal integer.
            var topicTypeBean = TopicTypeBean()
            // When logged in, navigation waits for get_questlist on this chapter id and happens
            // inside toNext. The CollectQidsBean it returns is not read here.
            if(isLogin()){
                    HttpMain.get_questlist(chapterAdapter.getItem(position).id.toInt())
                         .compose(RxScheduler.Obs_io_main())
                         .subscribe(object : BaseObserver<CollectQidsBean>(context) {
                             override fun toNext(bean: CollectQidsBean) {
                                 topicTypeBean.id=chapterAdapter.getItem(position).id.toInt()
                                 topicTypeBean.name=chapterAdapter.getItem(position).name
                                 intent.putExtra("bean",topicTypeBean)
                                 startActivity(intent)
                             }
                         })

            }else{
                topicTypeBean.id=chapterAdapter.getItem(position).id.toInt()
                topicTypeBean.name=chapterAdapter.getItem(position).name
                intent.putExtra("bean",topicTypeBean)
                startActivity(intent)
            }

        }

        initData()
    }

    private fun initData() {
        HttpMain.getchapter()
            .compose(RxScheduler.Obs_io_main())
            .subscribe(object : BaseObserver<ChapterBean>(context) {
                override fun toNext(bean: ChapterBean) {
                    // The list is cleared first because initData runs again on each onResume;
                    // without this, every reload would append the chapters a second time.
                    chapterAdapter.data.clear()
                    bean.data.forEach {
                        // Without login the answered count comes from local LitePal records of the
                        // current course, with the vehicle type matched by substring and the
                        // chapter id as the last part of the record's "cidname,sortid".
                        if(!isLogin()){
                            it.qcount="0"
                            // The pattern "%," + id makes the record's chapterId end with a comma
                            // and this exact id. For id 3, "a,3" matches but "a,13" does not.
                            val answerList = LitePal.where(
                                "course = ? and cx like ? and chapterId like ?",
                                NetConstant.userinfoBean.course,
                                "%" + NetConstant.userinfoBean.cx + "%",
                                "%," + it.id
                            )
                                .find(AnswerRecordBean::class.java)
                            it.qcount= answerList.size.toString()
                        }
                        // Items are added one by one, so each chapter triggers its own adapter
                        // insert.
                        chapterAdapter.addData(it)
                    }
                }
            })
    }

    class ChapterAdapter : BaseQuickAdapter<ChapterBean.DataBean, BaseViewHolder>(
        R.layout.item_chapter
    ) {


        override fun convert(holder: BaseViewHolder, item: ChapterBean.DataBean) {
                // The badge background cycles through four drawables by list position; for
                // example, position 5 gives 5 % 4 = 1, so bk2 is used.
                when(holder.layoutPosition%4){
                    0->{
                        holder.setBackgroundResource(R.id.number,R.drawable.icon_number_bk1)
                    }
                    1->{
                        holder.setBackgroundResource(R.id.number,R.drawable.icon_number_bk2)
                    }
                    2->{
                        holder.setBackgroundResource(R.id.number,R.drawable.icon_number_bk3)
                    }
                    3->{
                        holder.setBackgroundResource(R.id.number,R.drawable.icon_number_bk4)
                    }
                }
            // Badge numbers are 1-based, so the first row shows 1.
            holder.setText(R.id.number,(holder.layoutPosition+1).toString())
            holder.setText(com.newsoft.simple_jiakao.R.id.name,item.name)
            holder.setText(com.newsoft.simple_jiakao.R.id.num,"${item.qcount}/${item.count}")
            // The bar's maximum is the chapter's total and its progress is the answered count. For
            // example, qcount "12" and count "40" show "12/40" and a bar 12 of 40 full. Both
            // strings are parsed with toInt.
            holder.getView<ProgressBar>(com.newsoft.simple_jiakao.R.id.probar_topic).max=item.count.toInt()
            holder.getView<ProgressBar>(com.newsoft.simple_jiakao.R.id.probar_topic).progress=item.qcount.toInt()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chapter
    }

    /**
     * Reloading here refreshes the counts whenever this screen comes back to the front, for
     * example after returning from AnswerActivity.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

}
