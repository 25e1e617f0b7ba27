/*
 * EditText with a hint setter that, for mandatory fields, appends a space and a red asterisk
 * through the file-level asterisked helper, which AsteriskTextView also uses.
 */
package com.eldetra.ui.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import com.eldetra.R

/**
 * EditText whose hint can carry the red asterisk of a mandatory field.
 */
class AsteriskEditText : AppCompatEditText {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /** Sets the hint to text; when span (the field is mandatory) a red " *" follows it. */
    fun mSetHint(text: String, span: Boolean) {
        // A plain String hint is used when span is false, so no colour span is left over from an
        // earlier call.
        hint = if (span) asterisked(context, text) else text
    }
}

/** text followed by a red asterisk. */
internal fun asterisked(context: Context, text: CharSequence): CharSequence {
    // Only the last character, the asterisk, is coloured; the text and the space keep the hint's
    // own colour. For example, "Name" becomes "Name *" with range 5..6 red.
    val builder = SpannableStringBuilder(text).append(" *")
    // The span is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of the asterisk does
    // not pick up the red.
    builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.red)),
            builder.length - 1, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return builder
}
