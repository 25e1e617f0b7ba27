/*
 * Adds horizontal spacing around the items of a RecyclerView row, with a 3-pixel left inset on the
 * first item and a narrower right inset on the last item than on the others.
 */
package com.eldetra.ui.adapters.decorators

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.eldetra.extensions.toPx

class OrderDetailsItemDecorator(private val size: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) outRect.left = 3.toPx()
        // The size passed at construction must equal the adapter's item count for the last item to
        // be found. With size 4, position 3 gets a right inset of 3 while positions 0 to 2 get 7.
        if (parent.getChildAdapterPosition(view) == size - 1) outRect.right = 3.toPx() else outRect.right = 7.toPx()
    }
}
