/*
 * Supplies exam pages to a pager, one ExamAnswerFragment per topic id, each told only its id and
 * position; only the current page is resumed.
 */
package com.exception.jkao.ui.adpater

import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.exception.jkao.ui.fragment.ExamAnswerFragment

class ExamAnswerFragmentAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var topicIds = ArrayList<Int>()

    var topicTypeID = 0


    /**
     * Builds a fresh fragment on each call; with topicIds [7, 9], position 0 gets id 7 and
     * position 0.
     */
    override fun getItem(position: Int): Fragment {
        var fragment = ExamAnswerFragment();
        var bundle = Bundle();
        // The id comes from topicIds, so replacing topicIds must be followed by
        // notifyDataSetChanged.
        bundle.putInt("id", topicIds.get(position));
        bundle.putInt("position", position);
        fragment.arguments = bundle;
        return fragment
    }

    override fun getCount(): Int {
        return topicIds.size
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}
    /**
     * With no saved state, pages come back from their arguments alone.
     */
    override fun saveState(): Parcelable? {
        return null
    }
}
