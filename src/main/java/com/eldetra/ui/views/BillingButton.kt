/*
 * Clickable frame whose background selector reads two kinds of custom state. The active state is
 * added only while active is true. Exactly one of the two error states is always present. Each
 * setter stores its value and calls refreshDrawableState, which makes onCreateDrawableState run
 * again.
 */
package com.eldetra.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.eldetra.R

/**
 * Pay / continue button. Keeps an active flag (all fields filled and valid) and an error type
 * (0: a required field is empty, 1: all filled but some invalid) and exposes them as the drawable
 * states state_active, state_error_empty and state_error_invalid for its background selector.
 */
class BillingButton : FrameLayout {

    private var active = false
    private var errorType = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Made clickable so it takes clicks and the pressed state without needing a listener
        // first.
        isClickable = true
    }

    fun isActive(): Boolean = active

    fun setActive(active: Boolean) {
        this.active = active
        // Without this refresh the background would keep showing the old state until some other
        // state change.
        refreshDrawableState()
    }

    fun getError(): Int = errorType

    fun setError(type: Int) {
        errorType = type
        refreshDrawableState()
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Two extra slots are reserved: one for the active state and one for the error state,
        // which is the most this method ever merges.
        val state = super.onCreateDrawableState(extraSpace + 2)
        if (active) mergeDrawableStates(state, STATE_ACTIVE)
        // Any type other than 1, including 0 or unknown values, gives state_error_empty. So an
        // error state is present even on a valid, active button, and the selector decides what it
        // looks like.
        mergeDrawableStates(state, if (errorType == 1) STATE_ERROR_INVALID else STATE_ERROR_EMPTY)
        return state
    }

    companion object {
        private val STATE_ACTIVE = intArrayOf(R.attr.state_active)
        private val STATE_ERROR_EMPTY = intArrayOf(R.attr.state_error_empty)
        private val STATE_ERROR_INVALID = intArrayOf(R.attr.state_error_invalid)
    }
}
