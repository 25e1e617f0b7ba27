/*
 * Moves every list item below the first one down by a fixed pixel offset, or up if the offset is
 * negative.
 */
package com.eldetra.ui.adapters.decorators

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Offsets every item after the first by offset pixels at its top; a negative offset makes the
 * cards overlap the one above.
 */
class FreeWallpicsItemDecorator(private val offset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 and NO_POSITION (-1) both fail this check, so they keep a zero top.
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = offset
    }
}
