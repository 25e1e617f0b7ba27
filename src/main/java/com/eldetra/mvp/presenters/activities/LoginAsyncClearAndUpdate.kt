/*
 * Runnable for a splash-presenter step that keeps all user data except shipping, and then starts
 * neither login nor sign-up.
 */
package com.eldetra.mvp.presenters.activities

internal class LoginAsyncClearAndUpdate(val presenter: SplashPresenterImpl) : Runnable {
    override fun run() {
        presenter.userData.clearShippingCountryCode()
        presenter.userData.clearShippingInfo()
        // Shipping country and info are cleared before the update dialog appears.
        presenter.view.showUpdateVersionDialog()
    }
}
