/*
 * Supplies VIP answer pages to a pager, one VipAnswerFragment per topic id, passing id, position
 * and topicTypeID as arguments; only the current page is resumed.
 */
package com.exception.jkao.ui.adpater

import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.exception.jkao.ui.fragment.VipAnswerFragment

class VipAnswerFragmentAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var topicIds = ArrayList<Int>()

    var topicTypeID = 0
    var errorList: ArrayList<Int>? = null


    /**
     * Builds a new fragment on each call; with topicIds [4, 6] and topicTypeID 2, position 1 gets
     * id 6, position 1 and topicTypeID 2.
     */
    override fun getItem(position: Int): Fragment {
        var fragment = VipAnswerFragment();
        var bundle = Bundle();
        // The page count comes from topicIds, so every valid position has a matching id.
        bundle.putInt("id", topicIds.get(position));
        bundle.putInt("position", position);
        bundle.putInt("topicTypeID", topicTypeID);
        fragment.arguments = bundle;
        return fragment
    }

    override fun getCount(): Int {
        return topicIds.size
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}
    /**
     * Saved page state is dropped, so pages are rebuilt from their arguments.
     */
    override fun saveState(): Parcelable? {
        return null
    }
}
