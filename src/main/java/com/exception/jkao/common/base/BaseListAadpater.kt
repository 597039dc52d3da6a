/*
 * Generic list adapter that combines BaseQuickAdapter and BaseViewHolder with LoadMoreModule, so
 * subclasses get a loadMoreModule for paging.
 */
package com.exception.jkao.common.base

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseListAadpater<T>(@LayoutRes layoutResId: Int, data: MutableList<T>?) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId, data), LoadMoreModule {
}
