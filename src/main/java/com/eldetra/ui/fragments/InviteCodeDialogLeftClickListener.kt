/*
 * Click handler that only dismisses the dialog it was built with; nothing is shown or saved.
 */
package com.eldetra.ui.fragments

import android.app.Dialog
import android.view.View

/**
 * Left button of the "your invite code" dialog: closes the dialog; the clicked view is ignored.
 */
class InviteCodeDialogLeftClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
