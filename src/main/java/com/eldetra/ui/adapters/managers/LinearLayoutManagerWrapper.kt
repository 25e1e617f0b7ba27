/*
 * Turns off predictive item animations for a linear layout manager built with the usual context,
 * orientation and reverse flag.
 */
package com.eldetra.ui.adapters.managers

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * LinearLayoutManager without predictive item animations, which can throw "Inconsistency detected"
 * when items are changed while the list lays out.
 */
class LinearLayoutManagerWrapper(context: Context, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * With false, RecyclerView skips the pre-layout pass it would run for predictive animations.
     */
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
