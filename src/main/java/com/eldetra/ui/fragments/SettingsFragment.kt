/*
 * Acts as the view for a settings presenter that links Facebook and Instagram accounts through two
 * Switcher toggles. Clicks on either switcher go straight to the presenter. The presenter then
 * calls back here to animate a switcher, start Facebook login through the host activity, open an
 * Instagram auth dialog or show a no-internet dialog. The Instagram dialog reports to the
 * presenter, cast to InstagramAuthListener, and the presenter closes it through
 * dismissInstagramAuthDialog. The fragment changes MainActivity's toolbar and drawer during its
 * lifecycle and restores them when its view is destroyed.
 */
package com.eldetra.ui.fragments

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.eldetra.R
import com.eldetra.model.listeners.InstagramAuthListener
import com.eldetra.mvp.presenters.fragments.SettingsPresenter
import com.eldetra.mvp.views.fragments.SettingsView
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.dialogs.InstagramAuthDialog
import com.eldetra.ui.fragments.base.MvpFragment
import com.eldetra.ui.views.Switcher
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

import javax.inject.Inject

class SettingsFragment :MvpFragment(),SettingsView{
    private var mainActivity:MainActivity?=null
    /**
     * Kept so dismissInstagramAuthDialog closes the same instance; each getInstagramToken call
     * replaces it with a new dialog.
     */
    private var instagramAuthenticationDialog:InstagramAuthDialog?=null
    @Inject
    lateinit var settingsPresenter: SettingsPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.mainActivity = (activity as MainActivity)
        initToolbar()
        initButtons()
        // Runs after the view exists, because the presenter sets the starting switcher states
        // through setInstagramSwitcher and setFacebookSwitcher, which need requireView.
        settingsPresenter.initSwitchers()
    }

    override fun initToolbar() {
        mainActivity?.initToolbar(4)
        mainActivity?.findViewById<TextView>(R.id.toolbarTitleTv)?.text = mainActivity?.getString(R.string.settings)
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarCloseButton)?.setOnClickListener { mainActivity?.onBackPressed() }
    }

    private fun initButtons() {
        requireView().findViewById<Switcher>(R.id.settingsFragmentFacebookSwitch)
                .setOnClickListener { settingsPresenter.onFacebookSwitcherClick() }
        requireView().findViewById<Switcher>(R.id.settingsFragmentInstagramSwitch)
                .setOnClickListener { settingsPresenter.onInstagramSwitcherClick() }
    }

    override fun setInstagramSwitcher(state: Boolean) {
        // Changes only what the switcher shows; clicks still go to the presenter whatever state is
        // displayed.
        requireView().findViewById<Switcher>(R.id.settingsFragmentInstagramSwitch).setSwitcherAnim(state)
    }

    override fun setFacebookSwitcher(state: Boolean) {
        requireView().findViewById<Switcher>(R.id.settingsFragmentFacebookSwitch).setSwitcherAnim(state)
    }

    override fun fbLogin() {
        mainActivity?.facebookLogin(object : FacebookCallback<LoginResult> {
            // A successful login only turns the Facebook switcher on; the LoginResult is not
            // passed to the presenter here.
            override fun onSuccess(result: LoginResult) = onFacebookLogin()
            // Cancelling leaves the switcher in its current state.
            override fun onCancel() {}
            override fun onError(error: FacebookException) {
                // Uses the general error string when the exception has no message.
                mainActivity?.showNotificationDialog(error.message ?: getString(R.string.error_general))
            }
        })
    }

    override fun getInstagramToken() {
        // If mainActivity is null no dialog is built and the show call below is skipped; the cast
        // throws ClassCastException if the presenter does not implement InstagramAuthListener.
        instagramAuthenticationDialog = mainActivity?.let { InstagramAuthDialog(settingsPresenter as InstagramAuthListener, it, R.style.dialogStyle) }
        // Lets the user close the auth dialog with back or an outside tap without finishing
        // authentication.
        instagramAuthenticationDialog?.setCancelable(true)
        instagramAuthenticationDialog?.show()
    }

    override fun dismissInstagramAuthDialog() {
        instagramAuthenticationDialog?.dismiss()
    }

    override fun onFacebookLogin() {
        setFacebookSwitcher(true)
    }

    override fun onFacebookLogout() {
    }

    override fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit) {
        // Passes both callbacks unchanged, so the activity's dialog decides whether to retry or
        // cancel.
        mainActivity?.showNoInternetDialog(tryAgain, cancel)
    }

    override fun onResume() {
        super.onResume()
        // Disables the drawer while settings is resumed; onPause turns it back on.
        mainActivity?.setDrawerEnabled(false)
    }

    override fun onPause() {
        super.onPause()
        mainActivity?.setDrawerEnabled(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainActivity?.reInitToolbar()
    }

}
