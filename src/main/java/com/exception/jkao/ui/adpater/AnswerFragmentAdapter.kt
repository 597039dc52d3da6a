/*
 * Feeds a pager with answer pages, handing each page its topic id, its position and the adapter's
 * shared settings through the fragment's arguments. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
 * only the visible page reaches the resumed state.
 */
package com.exception.jkao.ui.adpater

import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.exception.jkao.ui.fragment.AnswerFragment

/**
 * This adapter builds one AnswerFragment per entry of topicIds, and the page count equals
 * topicIds.size.
 */
class AnswerFragmentAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var topicIds = ArrayList<Int>()
    var errorList: ArrayList<Int>? = null
    var isvip = 0
    var topicTypeID = 0


    /**
     * Every call creates a new fragment. For example, with topicIds [5, 8, 13], position 2 gets id
     * 13 and position 2, plus the current topicTypeID, errorList and isvip.
     */
    override fun getItem(position: Int): Fragment {
        var fragment = AnswerFragment();
        var bundle = Bundle();
        // topicIds.get(position) throws if topicIds shrinks without notifyDataSetChanged being
        // called.
        bundle.putInt("id", topicIds.get(position));
        bundle.putInt("position", position);
        bundle.putInt("topicTypeID", topicTypeID);
        bundle.putIntegerArrayList("errorList", errorList);
        bundle.putInt("isvip", isvip);
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount(): Int {
        return topicIds.size
    }

    /**
     * Ignoring restored state and returning null from saveState means pages are rebuilt from their
     * arguments rather than restored.
     */
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}
    override fun saveState(): Parcelable? {
        return null
    }
}
