/*
 * Click handler that dismisses the one-button notification dialog it was built with, whichever
 * view was clicked.
 */
package com.eldetra.ui.activities

import android.app.Dialog
import android.view.View

class NotificationOneButtonDialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
