/*
 * Base screen for paged lists. initView wires up the RecyclerView, the adapter from initAdapter,
 * an optional divider, pull-to-refresh and load-more, then starts the first load. Subclasses fetch
 * a page in getListDatas and pass the result to appendDatas, which fills the adapter and decides
 * whether more pages exist. mNextPage is shared by refresh, the load-more listener and
 * appendDatas.
 */
package com.exception.jkao.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.exception.jkao.widget.BaseItemDecoration
import com.newsoft.simple_jiakao.R

abstract class BaseListActivity<T>() : BaseActivity(){

    protected   var recycler_view: RecyclerView? = null
    protected   var mAdapter: BaseQuickAdapter<T,BaseViewHolder>? = null
    protected   var mSwipeRefreshLayout: SwipeRefreshLayout?= null
    protected   var mDatasList: MutableList<T> = ArrayList()
    /**
     * Zero-based page index. refresh resets it to 0, and each load-more request increments it
     * before fetching.
     */
    var mNextPage = 0
    //加载更多
    var mloadMoreModule: BaseLoadMoreModule? = null

    /**
     * Stays true until the first appendDatas call, which is when the adapter is attached to the
     * RecyclerView.
     */
    var isFirst = true

    override fun initView(savedInstanceState: Bundle?) {
        recycler_view = findViewById(R.id.rec_view)
        recycler_view?.apply {
            layoutManager = createLayoutManager()
        }
        mAdapter = initAdapter()
        mAdapter?.apply {
            setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn)
        }

        //设置分割线
        if (recycler_view?.itemDecorationCount == 0) {
            val decor = createItemDecoration()
            if (decor != null) {
                recycler_view?.addItemDecoration(decor)
            }
        }

        mloadMoreModule = mAdapter?.loadMoreModule
        mloadMoreModule?.let {
            mloadMoreModule?.isEnableLoadMore = true
            // Advances the page before requesting it. For example, after page 0, the first scroll
            // to the end fetches page 1.
            mloadMoreModule?.setOnLoadMoreListener {
                mNextPage ++
                getListDatas(mNextPage)
            }
        }


        mSwipeRefreshLayout = findViewById(com.exception.jkao.R.id.swipeRefreshLayout)
        mSwipeRefreshLayout?.setOnRefreshListener { refresh() }
        // The layout must contain swipeRefreshLayout or this line throws. The spinner is shown and
        // page 0 is requested immediately.
        mSwipeRefreshLayout!!.isRefreshing = true
        refresh()
    }

    abstract fun initAdapter():BaseQuickAdapter<T,BaseViewHolder>

    open fun createLayoutManager() = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

    abstract fun createItemDecoration(): BaseItemDecoration?

    open fun refresh() {
        mNextPage = 0
        mDatasList.clear()
        // Load-more stays off while page 0 loads, and appendDatas switches it back on.
        mloadMoreModule?.isEnableLoadMore = false
        getListDatas(mNextPage)
    }

    //追加数据
    open fun appendDatas(list: MutableList<T>) {
        if (mSwipeRefreshLayout!!.isRefreshing) {
            mSwipeRefreshLayout!!.isRefreshing = false
        }
//        关闭刷新
        val length = list.size
        //第一次预加载
        if (mNextPage==0){
            // Page 0 replaces the adapter's contents with mDatasList, which refresh has just
            // cleared, so a reload does not duplicate rows.
            mDatasList.addAll(list)
            mAdapter?.data?.clear()
            mAdapter?.addData(mDatasList)
        }else{
            //追加下一页数据
            if (length > 0) {
                mAdapter?.addData(list)
            }
        }

        mloadMoreModule?.isEnableLoadMore = true

        //处理加载更多事件
        if (length < 10) {
            mloadMoreModule?.loadMoreEnd()

        } else {

            mloadMoreModule?.loadMoreComplete()
        }
        if (isFirst) {
            isFirst = false
            recycler_view?.apply {
                adapter = mAdapter
            }
        }
    }

    abstract fun getListDatas(page : Int)

    companion object {
        /**
         * 获取空页面
         *
         * */
        fun getEmptyView(context: Context, imgId: Int, info: String): View {
            // Inflated without a parent view. The image resource is drawn above the text, and info
            // becomes its label.
            val emptyView = LayoutInflater.from(context).inflate(com.exception.jkao.R.layout.layout_empty, null)
            val empty = emptyView.findViewById<TextView>(com.exception.jkao.R.id.empty)
            empty.setCompoundDrawablesWithIntrinsicBounds(0, imgId, 0, 0)
            empty.text = info
            return emptyView
        }
    }
}
