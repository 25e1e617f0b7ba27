/*
 * Scrolls the main fragment's list smoothly back to its first item, and does nothing when that
 * fragment has no view or no list.
 */
package com.eldetra.ui.fragments

import android.support.v7.widget.RecyclerView
import android.view.View
import com.eldetra.R

/**
 * The toolbar logo on the main screen scrolls the main list back to its top.
 */
class ToolbarLogoClickListener(private val fragment: MainFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.view?.findViewById<RecyclerView>(R.id.mainFragmentRecyclerView)?.smoothScrollToPosition(0)
    }
}
