package com.eldetra.mvp.presenters.activities

internal class SignUpAsyncFailure13(private val presenter: SplashPresenterImpl) : Runnable {
    override fun run() {
        presenter.view.stopLoadingAnimation()
        // The retry goes through handlerUi, so signUp restarts on that handler's thread.
        presenter.view.showNotificationDialog { presenter.handlerUi.post { presenter.signUp() } }
    }
}
