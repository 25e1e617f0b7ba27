/*
 * Runnable holding an OrderDetailsPresenterImpl; it keeps no state, so one instance can run any
 * number of times.
 */
package com.eldetra.mvp.presenters.fragments

import com.eldetra.R

internal class LoginErrorRunnable(
private val presenter: OrderDetailsPresenterImpl
) : Runnable {
    override fun run() {
        // Shows the general error message in a notification dialog.
        presenter.view.showNotificationDialog(presenter.context.getString(R.string.error_general))
    }

}
