/*
 * Puts an 8 dp gap to the right of every item in an order's thumbnail strip except the last, going
 * by the count passed in.
 */
package com.eldetra.ui.adapters.decorators

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.eldetra.extensions.toPx

/**
 * Spacing of an order's horizontal wallpics strip of count items: space after every item but the
 * last.
 */
class OrderHistoryInnerItemDecorator(private val count: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A count of 0 or 1 leaves every item without a gap.
        if (parent.getChildAdapterPosition(view) < count - 1) outRect.right = 8.toPx()
    }
}
