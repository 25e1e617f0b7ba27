/*
 * TextView that adds the red asterisk once, at construction, to whatever text the layout gave it.
 */
package com.eldetra.ui.views

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * Title of a mandatory field: the text from the layout is shown with a red asterisk after it.
 */
class AsteriskTextView : AppCompatTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Missing or empty text gets no asterisk, and text set later through setText is shown
        // without one.
        if (!text.isNullOrEmpty()) text = asterisked(context, text)
    }
}
