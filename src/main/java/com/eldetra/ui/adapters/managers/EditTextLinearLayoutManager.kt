/*
 * Overrides both overloads of requestChildRectangleOnScreen to refuse every request, so a child's
 * request to be shown, such as one made on focus, never moves the list.
 */
package com.eldetra.ui.adapters.managers

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * LinearLayoutManager that does not scroll the list when a child (e.g. a field gaining focus)
 * asks to be brought on screen, so the list stays where the user left it.
 */
class EditTextLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Returning false reports that no scroll took place; rect and the flags are ignored.
     */
    override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect,
                                               immediate: Boolean, focusedChildVisible: Boolean): Boolean = false

    override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect,
                                               immediate: Boolean): Boolean = false
}
