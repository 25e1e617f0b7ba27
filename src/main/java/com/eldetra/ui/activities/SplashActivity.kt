/*
 * Drives the launch screen for SplashPresenter: onCreate starts the presenter's work, and each
 * SplashView call either shows a dialog or opens the main screen. Every failure path except the
 * invalid-device and update cases offers a retry that calls presenter.checkLogin again. The
 * no-internet and notification dialogs instead run whatever callback the presenter passes. All
 * dialogs first hide the loading bar and cannot be dismissed with back, so the user must pick a
 * button.
 */
package com.eldetra.ui.activities

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager

import com.eldetra.R
import com.eldetra.extensions.gone
import com.eldetra.extensions.visible
import com.eldetra.mvp.presenters.activities.SplashPresenter
import com.eldetra.mvp.views.activities.SplashView

import dagger.android.AndroidInjection

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.android.synthetic.main.dialog_ttb.*
import kotlinx.android.synthetic.main.dialog_tttwob.*

/**
 * Launcher: shows the loading animation while the presenter signs up or logs in and loads the
 * handbooks, shows the dialogs it asks for, then opens MainActivity.
 */
class SplashActivity : AppCompatActivity(), SplashView {

    @Inject
    lateinit var presenter: SplashPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, as dagger-android requires, so presenter is set
        // before any restored fragment or later call can use it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The presenter's onCreate runs before the first checkLogin, which is the same call the
        // retry buttons repeat.
        presenter.onCreate()
        presenter.checkLogin()
    }

    override fun stopLoadingAnimation() {
        splashLoadingPb.gone()
    }

    override fun showNoInternetDialog(tryAgain: () -> Unit) {
        showRetryDialog(getString(R.string.no_internet_connection), getString(R.string.please_check_internet), tryAgain)
    }

    override fun showNotificationDialog(onClick: () -> Unit) {
        showRetryDialog(getString(R.string.something_went_wrong), getString(R.string.please_try_again), onClick)
    }

    override fun showLoadHandbookDataFailure() {
        showRetryDialog(getString(R.string.something_went_wrong), getString(R.string.load_handbook_failure_text)) { presenter.checkLogin() }
    }

    override fun showCreateUserFailure() {
        showRetryDialog(getString(R.string.something_went_wrong), getString(R.string.create_user_failure_text)) { presenter.checkLogin() }
    }

    override fun showServerErrorAlert() {
        showRetryDialog(getString(R.string.something_went_wrong), getString(R.string.server_error_text)) { presenter.checkLogin() }
    }

    override fun showLoadUserDataFailure() {
        showRetryDialog(getString(R.string.something_went_wrong), getString(R.string.load_user_data_failure_text)) { presenter.checkLogin() }
    }

    override fun showInvalidDeviceAlert() {
        // There is no retry here: the only button finishes the activity.
        showOneButtonDialog(getString(R.string.something_went_wrong), getString(R.string.invalid_device_text), getString(R.string.close)) { finish() }
    }

    override fun updateApp() {
        showUpdateVersionDialog()
    }

    /**
     * The app cannot go on with this version: the only way out is the store page.
     */
    override fun showUpdateVersionDialog() {
        showOneButtonDialog(getString(R.string.update_required), getString(R.string.update_required_text), getString(R.string.update)) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            finish()
        }
    }

    override fun startMainActivity(start: Boolean) {
        // When start is false, the splash stays open and nothing else happens.
        if (start) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    /**
     * Cancel closes the app; try again shows the loading animation again and runs retry.
     */
    private fun showRetryDialog(title: String, text: String, retry: () -> Unit) {
        stopLoadingAnimation()
        val dialog = Dialog(this, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_tttwob)
        dialog.window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // The dialog is not cancelable, so back or an outside tap cannot close it without a
        // choice. Closing it that way would leave the splash with the bar hidden and nothing left
        // to do.
        dialog.setCancelable(false)
        dialog.dialogTTTwoBTitle.text = title
        dialog.dialogTTTwoBText.text = text
        dialog.dialogTTTwoBLeftButton.text = getString(R.string.cancel)
        dialog.dialogTTTwoBRightButton.text = getString(R.string.try_again_button)
        dialog.dialogTTTwoBLeftButton.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.dialogTTTwoBRightButton.setOnClickListener {
            dialog.dismiss()
            // The bar hidden by stopLoadingAnimation is shown again before retry, so a repeated
            // failure hides it again through the next dialog.
            splashLoadingPb.visible()
            retry.invoke()
        }
        dialog.show()
    }

    private fun showOneButtonDialog(title: String, text: String, button: String, onClick: () -> Unit) {
        stopLoadingAnimation()
        val dialog = Dialog(this, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_ttb)
        dialog.window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(false)
        dialog.dialogTTBTitle.text = title
        dialog.dialogTTBText.text = text
        dialog.dialogTTBButton.text = button
        dialog.dialogTTBButton.setOnClickListener {
            dialog.dismiss()
            onClick.invoke()
        }
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including a finish triggered from a dialog button.
        presenter.onActivityDestroy()
    }
}
