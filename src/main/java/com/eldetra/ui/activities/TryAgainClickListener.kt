/*
 * Click handler that forwards each click to the supplied callback, ignoring which view was
 * clicked.
 */
package com.eldetra.ui.activities

import android.view.View

class TryAgainClickListener(private val onTryAgain: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        onTryAgain()
    }
}
