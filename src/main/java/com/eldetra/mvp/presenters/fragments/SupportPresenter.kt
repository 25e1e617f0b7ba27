/*
 * Contract of the support form: field edits and focus, sending, and lifecycle.
 */
package com.eldetra.mvp.presenters.fragments

interface SupportPresenter {
    fun onViewCreated()
    fun onEmailChange(email: String)
    fun onEmailFocusChanged(focused: Boolean)
    fun onMessageChange(message: String)
    fun onMessageFocusChanged(focused: Boolean)
    fun onSendButtonClick()
    fun onResume()
    fun onPause()
}
