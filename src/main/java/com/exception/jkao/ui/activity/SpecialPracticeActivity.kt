/*
 * Shows the special-practice screen: two grids of question categories, plus fixed entries for
 * chapter, error-prone and random practice. Each entry opens AnswerActivity with a TopicTypeBean
 * in the "bean" extra. Every onResume calls initData, which fetches categories from the server.
 * Done/not-done entries (from usdata, or counted locally when logged out), nrdata and stdata fill
 * the four-column grid; zsdata goes under a header in the sectioned two-column grid. initNum fills
 * the counters from the shared user info, a local database count and Homefragment.total.
 */
package com.exception.jkao.ui.activity

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.R
import com.exception.jkao.common.base.BaseActivity
import com.exception.jkao.common.bean.AnswerRecordBean
import com.exception.jkao.common.bean.ClassifyBean
import com.exception.jkao.common.bean.CollectQidsBean
import com.exception.jkao.common.bean.TopicTypeBean
import com.exception.jkao.common.util.ScreenUtils
import com.exception.jkao.global.NetConstant
import com.exception.jkao.net.BaseObserver
import com.exception.jkao.net.HttpMain
import com.exception.jkao.net.RxScheduler
import com.exception.jkao.ui.fragment.Homefragment
import com.exception.jkao.widget.GridItemDecoration
import com.exception.jkao.widget.GridSectionAverageGapItemDecoration

import kotlinx.android.synthetic.main.activity_special_practice.*

import org.litepal.LitePal

class SpecialPracticeActivity : BaseActivity() {
	override fun initView(savedInstanceState: Bundle?) {
		initTitleBar("专项练习", R.color.white, true, true)
		// The lazy adapter is created on this first access and stays empty until initData's
		// response arrives.
		rec_view.layoutManager = GridLayoutManager(this, 2)
		rec_view.addItemDecoration(GridSectionAverageGapItemDecoration(20f, 14f, 22f, 14f))
		rec_view.adapter = topicTypeAdapter
		topicTypeAdapter.setOnItemClickListener { adapter, view, position ->
			if (topicTypeAdapter.getItem(position).isHeader) return@setOnItemClickListener
			// Entries with a zero or negative count open nothing.
			if (topicTypeAdapter.getItem(position).count.toInt() <= 0) return@setOnItemClickListener
			// When logged in, the server is first asked for the question ids matching the entry's
			// name, and AnswerActivity is started only from the response.
			if (isLogin()) HttpMain.get_questlist(topicTypeAdapter.getItem(position).name)
				.compose(RxScheduler.Obs_io_main())
				.subscribe(object : BaseObserver<CollectQidsBean>(context) {
					override fun toNext(bean: CollectQidsBean) {
						val intent = Intent(context, AnswerActivity::class.java)
						intent.putExtra("bean", topicTypeAdapter.getItem(position))
						// Done (-1) and not-done (-2) entries pass the returned question ids along
						if (topicTypeAdapter.getItem(position).id == -1 || topicTypeAdapter.getItem(
								position
							).id == -2
						) {
							val list = arrayListOf<Int>()
							// qids is a comma-separated id string such as "3,17,42", empty when
							// there are none.
							val split = bean.data.qids.split(",").filter { it.isNotEmpty() }
							// Empty pieces were already dropped, so "" yields an empty list and
							// "3,,17" yields [3, 17].
							for (i in split.indices) {
								list.add(split[i].toInt())
							}
							intent.putIntegerArrayListExtra("errorIdList", list)
							startActivity(intent)
						} else {
							startActivity(intent)
						}
					}

				})
			else {
				// Without a login no request is made, so only the bean is passed and no
				// "errorIdList" extra is attached, even for ids -1 and -2.
				val intent = Intent(this, AnswerActivity::class.java)
				intent.putExtra("bean", topicTypeAdapter.getItem(position))
				startActivity(intent)
			}
		}
		// Four columns with 13dp gaps both horizontally and vertically; this grid holds the
		// done/not-done, nrdata and stdata entries.
		rec_view1.layoutManager = GridLayoutManager(this, 4)
		rec_view1.addItemDecoration(
			GridItemDecoration.Builder(context)
				.verSize(ScreenUtils.dp2px(context, 13f)).horSize(
				ScreenUtils.dp2px(
					context, 13f
				)
			)
				.build()
		)
		rec_view1.adapter = topicType1Adapter
		topicType1Adapter.setOnItemClickListener { adapter, view, position ->
			if (topicType1Adapter.getItem(position).count.toInt() <= 0) return@setOnItemClickListener
			if (isLogin()) HttpMain.get_questlist(topicType1Adapter.getItem(position).name)
				.compose(RxScheduler.Obs_io_main())
				.subscribe(object : BaseObserver<CollectQidsBean>(context) {
					override fun toNext(bean: CollectQidsBean) {
						val intent = Intent(context, AnswerActivity::class.java)
						intent.putExtra("bean", topicType1Adapter.getItem(position))
						if (topicType1Adapter.getItem(position).id == -1 || topicType1Adapter.getItem(
								position
							).id == -2
						) {
							val list = arrayListOf<Int>()
							val split = bean.data.qids.split(",").filter { it.isNotEmpty() }
							for (i in split.indices) {
								list.add(split[i].toInt())
							}
							intent.putIntegerArrayListExtra("errorIdList", list)
							startActivity(intent)
						} else {
							startActivity(intent)
						}
					}

				})
			else {
				val intent = Intent(this, AnswerActivity::class.java)
				intent.putExtra("bean", topicType1Adapter.getItem(position))
				startActivity(intent)
			}


		}
		chapter_practice.setOnClickListener {
			openActivity(ChapterPracticeActivity::class.java)
		}

		fallible_practice.setOnClickListener {
			val intent = Intent(this, AnswerActivity::class.java)
			var bean = TopicTypeBean()
			// Like -1 and -2 for done and not-done, this negative id is set locally, while
			// categories from the server carry the ids in the response.
			bean.id = -5
			bean.name = "易错题"
			intent.putExtra("bean", bean)
			startActivity(intent)
		}

		random_practice.setOnClickListener {
			val intent = Intent(this, AnswerActivity::class.java)
			var bean = TopicTypeBean()
			bean.id = -3
			bean.name = "随机题"
			intent.putExtra("bean", bean)
			startActivity(intent)
		}

		initNum()
	}

	private fun initNum() {
		// Any course value other than "kemu1" shows 7 chapters.
		if (NetConstant.userinfoBean.course == "kemu1") num_zhangjie.text = "共 4 章"
		else num_zhangjie.text =
			"共 7 章"
		// LIKE with % on both sides matches rows whose cx contains the user's cx. course must
		// match exactly and star must be 4; values are bound through the ? placeholders.
		val cursor = LitePal.findBySQL(
			"SELECT count(id) FROM topicbean WHERE cx like ?" +
					" AND course =? and star=4 ",
			"%${NetConstant.userinfoBean.cx}%", NetConstant.userinfoBean.course
		)
		// count(id) always returns exactly one row, so moveToFirst succeeds and zero matches read
		// as 0.
		cursor.moveToFirst()
		val fallibleCount = cursor.getInt(0)
		cursor.close()
		num_zyicuo.text = "共 ${fallibleCount} 题"
		// Shows whatever Homefragment.total holds when this runs.
		num_suiji.text = "共 ${Homefragment.total} 题"
	}



	private val topicTypeAdapter: TopicTypeAdapter by lazy { TopicTypeAdapter() }
	private val topicType1Adapter: TopicType1Adapter by lazy { TopicType1Adapter() }

	/**
	 * Flat grid items whose icon is chosen by an exact match on the category name.
	 */
	private class TopicType1Adapter :
		BaseQuickAdapter<TopicTypeBean, BaseViewHolder>(R.layout.item_topic_content1) {
		override fun convert(holder: BaseViewHolder, item: TopicTypeBean) {
			holder.setText(com.newsoft.simple_jiakao.R.id.name, item.name)
			// The count string gets the "题" suffix, so "25" shows as "25题".
			holder.setText(com.newsoft.simple_jiakao.R.id.num, item.count + "题")
			// A name outside these seven cases sets no image, leaving the view's current image in
			// place.
			when (item.name) {
				"判断题" -> {
					holder.setImageResource(com.newsoft.simple_jiakao.R.id.img, R.drawable.icon_topictype5)
				}
				"单选题" -> {
					holder.setImageResource(com.newsoft.simple_jiakao.R.id.img, R.drawable.icon_topictype3)
				}
				"图片题" -> {
					holder.setImageResource(com.newsoft.simple_jiakao.R.id.img, R.drawable.icon_topictype7)
				}
				"多选题" -> {
					holder.setImageResource(com.newsoft.simple_jiakao.R.id.img, R.drawable.icon_topictype4)
				}
				"已做题" -> {
					holder.setImageResource(com.newsoft.simple_jiakao.R.id.img, R.drawable.icon_topictype1)
				}
				"文字题" -> {
					holder.setImageResource(com.newsoft.simple_jiakao.R.id.img, R.drawable.icon_topictype6)
				}
				"未做题" -> {
					holder.setImageResource(com.newsoft.simple_jiakao.R.id.img, R.drawable.icon_topictype2)
				}
			}
		}
	}


	/**
	 * Sectioned list: items built with TopicTypeBean(true) use item_topic_head through
	 * convertHeader, and the others use item_topic_content through convert.
	 */
	private class TopicTypeAdapter :
		BaseSectionQuickAdapter<TopicTypeBean, BaseViewHolder>(
			R.layout.item_topic_head,
			R.layout.item_topic_content
		) {
		override fun convert(holder: BaseViewHolder, item: TopicTypeBean) {
			holder.setText(com.newsoft.simple_jiakao.R.id.name, item.name)
			holder.setText(com.newsoft.simple_jiakao.R.id.num, item.count)
			// num holds the zero-based index set in initData, so it is shown one-based: num 0
			// displays "1". Every content item built there sets num, which keeps the !! from
			// failing.
			holder.setText(R.id.number, (item.num!!.toInt() + 1).toString())
		}

		override fun convertHeader(helper: BaseViewHolder, item: TopicTypeBean) {
			helper.setText(com.newsoft.simple_jiakao.R.id.name, item.name)
		}
	}

	private fun initData() {
		HttpMain.getClassify()
			.compose(RxScheduler.Obs_io_main())
			.subscribe(object : BaseObserver<ClassifyBean>(
				context
			) {
				override fun toNext(bean: ClassifyBean) {
					val typeList = arrayListOf<TopicTypeBean>()
					// Logged in: the first usdata entry gets id -1 and every later one -2. With
					// two entries, for example, the ids are -1 and -2, which the click handlers
					// treat as done/not-done.
					if (isLogin()) {
						for (i in 0 until bean.data.usdata.size) {
							val topicTypeBean = TopicTypeBean(false)
							topicTypeBean.name = bean.data.usdata[i].name
							topicTypeBean.id = if (i == 0) -1 else -2
							topicTypeBean.count = bean.data.usdata[i].count.toString()
							topicTypeBean.type = "3"
							topicTypeBean.num = i
							typeList.add(topicTypeBean)
						}
					} else {
						// Logged out: the done/not-done counts come from the local database.
						// Not-done is the number of matching questions minus the stored answer
						// records, e.g. 1000 questions and 120 records give 120 done and 880 not
						// done.
						val query = LitePal.findBySQL(
							"SELECT count(id) FROM topicbean WHERE cx like ?" +
									" AND course =? ",
							"%${NetConstant.userinfoBean.cx}%", NetConstant.userinfoBean.course
						)
						query.moveToFirst()
						val questionCount = query.getInt(0)
						query.close()
						val records = LitePal.where("course = ? and cx like ?", NetConstant.userinfoBean.course,"%${NetConstant.userinfoBean.cx}%")
							.find(AnswerRecordBean::class.java)
						val doneBean = TopicTypeBean(false)
						doneBean.name = "已做题"
						doneBean.id = -1
						doneBean.count = records.size.toString()
						doneBean.type = "3"
						doneBean.num = 0
						typeList.add(doneBean)
						val notDoneBean = TopicTypeBean(false)
						notDoneBean.name = "未做题"
						notDoneBean.id = -2
						notDoneBean.count = (questionCount - records.size).toString()
						notDoneBean.type = "3"
						notDoneBean.num = 1
						typeList.add(notDoneBean)
					}
					// nrdata and stdata are appended after the done/not-done entries. num restarts
					// at 0 for each list, and ids are parsed from the response.
					for (i in 0 until bean.data.nrdata.size) {
						val topicTypeBean = TopicTypeBean(false)
						topicTypeBean.name = bean.data.nrdata[i].name
						topicTypeBean.id = bean.data.nrdata[i].id.toInt()
						topicTypeBean.count = bean.data.nrdata[i].count.toString()
						topicTypeBean.type = bean.data.nrdata[i].type
						topicTypeBean.num = i
						typeList.add(topicTypeBean)
					}
					for (i in 0 until bean.data.stdata.size) {
						val topicTypeBean = TopicTypeBean(false)
						topicTypeBean.name = bean.data.stdata[i].name
						topicTypeBean.id = bean.data.stdata[i].id.toInt()
						topicTypeBean.count = bean.data.stdata[i].count.toString()
						topicTypeBean.type = bean.data.stdata[i].type
						topicTypeBean.num = i
						typeList.add(topicTypeBean)
					}
					// setList replaces the whole list, so the reload on each onResume does not
					// duplicate entries.
					topicType1Adapter.setList(typeList)
					// The single header heads every zsdata entry in the sectioned grid.
					val header = TopicTypeBean(true)
					header.name = "按知识点类型"
					val newList = arrayListOf<TopicTypeBean>()
					newList.add(header)
					for (i in 0 until bean.data.zsdata.size) {
						val topicTypeBean = TopicTypeBean(false)
						topicTypeBean.name = bean.data.zsdata[i].name
						topicTypeBean.id = bean.data.zsdata[i].id.toInt()
						topicTypeBean.count = bean.data.zsdata[i].count.toString()
						topicTypeBean.type = bean.data.zsdata[i].type
						topicTypeBean.num = i
						newList.add(topicTypeBean)
					}
					topicTypeAdapter.setList(newList)
				}
			})
	}

	/**
	 * Reloading on each return lets the done/not-done counts reflect answers given in
	 * AnswerActivity.
	 */
	override fun onResume() {
		super.onResume()
		initData()
	}

	override fun getLayoutId(): Int {
		return R.layout.activity_special_practice
	}
}
