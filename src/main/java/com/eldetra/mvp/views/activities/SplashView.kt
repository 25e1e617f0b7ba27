/*
 * Launcher screen calls, implemented by SplashActivity: loading state, failure and update dialogs
 * that take retry callbacks, and the hand-off onward.
 */
package com.eldetra.mvp.views.activities

interface SplashView {
    fun stopLoadingAnimation()
    fun showNoInternetDialog(tryAgain: () -> Unit)
    fun showNotificationDialog(onClick: () -> Unit)
    fun showUpdateVersionDialog()
    fun showLoadHandbookDataFailure()
    fun showInvalidDeviceAlert()
    fun showCreateUserFailure()
    fun showServerErrorAlert()
    fun updateApp()
    fun showLoadUserDataFailure()
    fun startMainActivity(start: Boolean)
}
