/*
 * Runnable that stops the splash loading animation and shows the update-version dialog, leaving
 * stored user data untouched.
 */
package com.eldetra.mvp.presenters.activities

internal class SignUpAsyncUpdate(val presenter: SplashPresenterImpl) : Runnable {
    override fun run() {
        presenter.view.stopLoadingAnimation()
        // No callback is passed here, so this path never retries sign-up.
        presenter.view.showUpdateVersionDialog()
    }
}
