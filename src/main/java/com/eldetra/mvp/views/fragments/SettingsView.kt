/*
 * Settings screen calls: toolbar, Instagram and Facebook switch states, each login's start and
 * end, and a retry-or-cancel no-internet dialog.
 */
package com.eldetra.mvp.views.fragments

interface SettingsView {
    fun initToolbar()
    fun setInstagramSwitcher(state: Boolean)
    fun setFacebookSwitcher(state: Boolean)
    fun fbLogin()
    fun getInstagramToken()
    fun dismissInstagramAuthDialog()
    fun onFacebookLogin()
    fun onFacebookLogout()
    fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit)
}
