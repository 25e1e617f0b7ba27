/*
 * Runnable that performs the splash presenter's reset-then-sign-up step as one task, using the
 * presenter's userData and signUp.
 */
package com.eldetra.mvp.presenters.activities

internal class LoginAsyncClearAndSignUp(val presenter: SplashPresenterImpl) : Runnable {
    override fun run() {
        presenter.userData.clearAllValue()
        // All stored values are cleared first, so sign-up starts from empty user data.
        presenter.signUp()
    }
}
