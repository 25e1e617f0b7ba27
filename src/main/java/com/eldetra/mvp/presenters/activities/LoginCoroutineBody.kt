/*
 * Runs the presenter's loginAsync from a suspending run method; unlike the other wrappers,
 * presenter stays publicly readable.
 */
package com.eldetra.mvp.presenters.activities

internal class LoginCoroutineBody(val presenter: SplashPresenterImpl) {
    suspend fun run() {
        presenter.loginAsync()
    }
}
