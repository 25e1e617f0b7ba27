/*
 * Contract of the settings screen's two sign-in switchers.
 */
package com.eldetra.mvp.presenters.fragments

interface SettingsPresenter {
    fun initSwitchers()
    fun onFacebookSwitcherClick()
    fun onInstagramSwitcherClick()
}
