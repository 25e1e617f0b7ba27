/*
 * Sets the horizontal gaps of the adjust screen's thumbnail strip from each item's adapter
 * position and the item count given at construction.
 */
package com.eldetra.ui.adapters.decorators

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.eldetra.extensions.toPx

/**
 * Spacing of the adjust screen's thumbnail strip: the first item starts and the last (size - 1)
 * ends with a wider edge, the others are spaced evenly.
 */
class AdjustWallpicsItemDecorator(private val size: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) outRect.left = 16.toPx()
        // With size 5, item 4 ends with 16 dp and items 0 to 3 with 8 dp; a lone item gets 16 dp
        // on each side.
        if (position == size - 1) outRect.right = 16.toPx() else outRect.right = 8.toPx()
    }
}
