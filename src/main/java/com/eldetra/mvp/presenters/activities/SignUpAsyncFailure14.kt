package com.eldetra.mvp.presenters.activities

internal class SignUpAsyncFailure14(val presenter: SplashPresenterImpl) : Runnable {
    override fun run() {
        // The loading animation stops first, then the dialog callback posts signUp to handlerUi.
        presenter.view.stopLoadingAnimation()
        presenter.view.showNotificationDialog { presenter.handlerUi.post { presenter.signUp() } }
    }
}
