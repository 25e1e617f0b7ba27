/*
 * Keeps the settings switchers in step with sign-in state: the Facebook switcher with the Facebook
 * SDK's current AccessToken, and the Instagram switcher with the token in userData. Instagram
 * results arrive through onInstagramCodeReceived, as an InstagramAuthListener.
 */
package com.eldetra.mvp.presenters.fragments

import android.content.Context
import com.eldetra.extensions.isNetworkConnected
import com.eldetra.model.UserData
import com.eldetra.model.listeners.InstagramAuthListener
import com.eldetra.mvp.views.fragments.SettingsView
import com.facebook.AccessToken
import javax.inject.Inject

/**
 * The switchers show whether a Facebook session and an Instagram token are kept; switching one
 * off drops it, switching it on starts the sign-in.
 */
class SettingsPresenterImpl @Inject constructor(private val view: SettingsView) : SettingsPresenter, InstagramAuthListener {
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var userData: UserData

    override fun initSwitchers() {
        view.setFacebookSwitcher(AccessToken.getCurrentAccessToken() != null)
        view.setInstagramSwitcher(userData.getInstagramAccessToken() != null)
    }

    override fun onFacebookSwitcherClick() {
        // The session check comes before the connection check, so switching off works offline.
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.setCurrentAccessToken(null)
            view.setFacebookSwitcher(false)
            view.onFacebookLogout()
        } else if (!isNetworkConnected(context)) {
            // The retry callback repeats the whole click and checks the session again.
            view.showNoInternetDialog({ onFacebookSwitcherClick() }, {})
        } else {
            view.fbLogin()
        }
    }

    override fun onInstagramSwitcherClick() {
        if (userData.getInstagramAccessToken() != null) {
            userData.saveInstagramAccessToken(null)
            view.setInstagramSwitcher(false)
        } else if (!isNetworkConnected(context)) {
            view.showNoInternetDialog({ onInstagramSwitcherClick() }, {})
        } else {
            view.getInstagramToken()
        }
    }

    override fun onInstagramCodeReceived(accessToken: String?) {
        // The auth dialog is dismissed for either outcome; a null token only turns the switcher
        // off and leaves userData untouched.
        view.dismissInstagramAuthDialog()
        if (accessToken != null) {
            userData.saveInstagramAccessToken(accessToken)
        }
        view.setInstagramSwitcher(accessToken != null)
    }
}
