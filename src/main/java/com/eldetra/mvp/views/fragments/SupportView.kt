/*
 * Support form calls: visibility, colour, hint and font of the email and message fields, green
 * checks, the send button's state, a loading animation and dialogs. getEmail and getMessage read
 * the fields' current text, so the form's input is kept in the view.
 */
package com.eldetra.mvp.views.fragments

interface SupportView {
    fun initToolbar()
    fun setEmailTitleVisibility(visible: Boolean)
    fun setEmailRulesVisibility(visible: Boolean)
    fun setEmailGreenCheckVisible(visible: Boolean)
    fun setMessageGreenCheckVisible(visible: Boolean)
    fun setEmailHintText(text: String, span: Boolean)
    fun setEmailTextColor(color: Int)
    fun getMessage(): String
    fun setMessageFontFamily(font: Int)
    fun setMessage(text: String)
    fun getEmail(): String
    fun clearEmail()
    fun clearMessage()
    fun setMessageTextColor(color: Int)
    fun setMessageHintText(text: String)
    fun setEmailUnderLineColor(color: Int)
    fun setSendButtonActive(active: Boolean)
    fun hideKeyboard()
    fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit)
    fun showNotificationDialog(text: String)
    fun showSuccessDialog()
    fun setEmailFontFamily(font: Int)
    fun startLoadingAnim()
    fun stopLoadingAnim()
}
