/*
 * Runnable that stops the splash loading animation and offers to call checkLogin again. It shows
 * the no-internet dialog when isNetworkConnected reports no connection, and the generic
 * notification dialog otherwise.
 */
package com.eldetra.mvp.presenters.activities

import com.eldetra.extensions.isNetworkConnected

internal class LoginAsyncFailure(val presenter: SplashPresenterImpl) : Runnable {
    override fun run() {
        presenter.view.stopLoadingAnimation()
        if (!isNetworkConnected(presenter.context))
            // When offline, the retry is posted to handlerUi; otherwise the dialog callback calls
            // checkLogin directly.
            presenter.view.showNoInternetDialog { presenter.handlerUi.post { presenter.checkLogin() } }
        else {
            presenter.view.showNotificationDialog { presenter.checkLogin() }

        }
    }
}
