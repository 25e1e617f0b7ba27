/*
 * Runnable for the splash presenter; unlike the login variant, it ignores connectivity and always
 * shows the same notification dialog.
 */
package com.eldetra.mvp.presenters.activities

internal class SignUpAsyncFailure(val presenter: SplashPresenterImpl) : Runnable {
    override fun run() {
        presenter.view.stopLoadingAnimation()
        // The dialog callback retries sign-up by posting signUp to the UI handler.
        presenter.view.showNotificationDialog { presenter.handlerUi.post { presenter.signUp() } }
    }
}
