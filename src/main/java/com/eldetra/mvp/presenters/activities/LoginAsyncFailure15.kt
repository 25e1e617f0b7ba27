package com.eldetra.mvp.presenters.activities

import com.eldetra.extensions.isNetworkConnected

internal class LoginAsyncFailure15(val presenter: SplashPresenterImpl) : Runnable {
    override fun run() {
        presenter.view.stopLoadingAnimation()
        if (!isNetworkConnected(presenter.context))
            // Retry differs by connectivity: offline goes through handlerUi, online calls
            // checkLogin straight from the dialog.
            presenter.view.showNoInternetDialog { presenter.handlerUi.post { presenter.checkLogin() } }
        else {
            presenter.view.showNotificationDialog { presenter.checkLogin() }

        }
    }
}
