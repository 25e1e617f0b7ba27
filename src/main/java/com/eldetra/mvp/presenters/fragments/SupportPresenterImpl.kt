/*
 * Runs the support form. It styles the email and message fields on edits and focus changes,
 * enables sending only when isDataValid holds, and posts a SupportMessage with the session id
 * through RestApi. Every check reads the current text from the view rather than from the method
 * arguments, so the view holds all form state. A send runs as sendJob on the Android context;
 * onPause cancels it and onResume re-evaluates the button.
 */
package com.eldetra.mvp.presenters.fragments

import android.content.Context
import com.eldetra.R
import com.eldetra.extensions.isEmail
import com.eldetra.extensions.isNetworkConnected
import com.eldetra.model.UserData
import com.eldetra.model.beans.support.SupportMessage
import com.eldetra.mvp.views.fragments.SupportView
import com.eldetra.rest.RestApi
import com.eldetra.utils.coroutines.Android
import javax.inject.Inject
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.launch
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult
import timber.log.Timber

class SupportPresenterImpl @Inject constructor(private val view: SupportView) : SupportPresenter {
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var userData: UserData
    @Inject
    lateinit var api: RestApi

    /**
     * The latest send, cancelled by onPause.
     */
    private var sendJob: Job? = null

    override fun onViewCreated() {
        view.setEmailHintText(context.getString(R.string.email_hint), true)
        view.setMessageHintText(context.getString(R.string.your_message))
        view.setSendButtonActive(false)
    }

    override fun onEmailChange(email: String) {
        if (email.isNotEmpty()) {
            view.setEmailUnderLineColor(R.color.blackAmount)
        } else {
            view.setEmailUnderLineColor(R.color.placeHolderBorderColor)
        }
        // Typing hides the rules; they only come back on the next blur with an invalid address.
        view.setEmailRulesVisibility(false)
        updateSendButton()
    }

    /**
     * On blur a valid address turns green with a check and an invalid one shows the rules; on
     * focus the field goes back to the neutral look.
     */
    override fun onEmailFocusChanged(focused: Boolean) {
        val email = view.getEmail()
        if (!focused) {
            view.setEmailHintText(context.getString(R.string.email_hint), true)
            when {
                // An empty field on blur is not flagged as invalid, and both the title and the
                // rules are hidden.
                email.isEmpty() -> {
                    view.setEmailTitleVisibility(false)
                    view.setEmailRulesVisibility(false)
                }
                email.isEmail() -> {
                    view.setEmailRulesVisibility(false)
                    view.setEmailGreenCheckVisible(true)
                    view.setEmailTextColor(R.color.green)
                    view.setEmailUnderLineColor(R.color.green)
                    view.setEmailFontFamily(R.font.museosans_700)
                }
                else -> {
                    // Non-empty text that isEmail rejects gets the red underline and the rules.
                    view.setEmailUnderLineColor(R.color.red)
                    view.setEmailRulesVisibility(true)
                    view.setEmailFontFamily(R.font.museosans_500)
                }
            }
        } else {
            view.setEmailGreenCheckVisible(false)
            view.setEmailTextColor(R.color.blackAmount)
            view.setEmailHintText(context.getString(R.string.email_hint), false)
            view.setEmailTitleVisibility(true)
            view.setEmailFontFamily(R.font.museosans_500)
        }
    }

    override fun onMessageChange(message: String) {
        updateSendButton()
    }

    override fun onMessageFocusChanged(focused: Boolean) {
        // The message turns green only after a blur with non-blank text; a message of only spaces,
        // such as "   ", keeps the neutral look.
        if (!focused && view.getMessage().isNotBlank()) {
            view.setMessageGreenCheckVisible(true)
            view.setMessageTextColor(R.color.green)
            view.setMessageFontFamily(R.font.museosans_700)
        } else {
            view.setMessageGreenCheckVisible(false)
            view.setMessageTextColor(R.color.blackAmount)
            view.setMessageFontFamily(R.font.museosans_500)
        }
    }

    /**
     * Sending needs a valid email and a message that is not blank.
     */
    private fun isDataValid(): Boolean = view.getEmail().isEmail() && view.getMessage().isNotBlank()

    private fun updateSendButton() {
        view.setSendButtonActive(isDataValid())
    }

    override fun onSendButtonClick() {
        view.hideKeyboard()
        // Validity is checked again at click time. Invalid data shows a dialog and sends nothing.
        if (!isDataValid()) {
            view.showNotificationDialog(context.getString(R.string.please_check_all_fields))
            return
        }
        if (!isNetworkConnected(context)) {
            view.showNoInternetDialog({ onSendButtonClick() }, {})
            return
        }
        // Without a session id the click stops here, with no dialog and no loading animation.
        val sid = userData.getUserSId() ?: return
        // Resolved before the coroutine, so both the Error branch and a response without an error
        // message can use it.
        val errorGeneral = context.getString(R.string.error_general)
        view.startLoadingAnim()
        sendJob = launch(Android) {
            val result = api.sendSupportMessage(SupportMessage(sid, view.getEmail(), view.getMessage())).awaitResult()
            // The loading animation stops before the result is inspected, so every branch leaves
            // it stopped.
            view.stopLoadingAnim()
            when (result) {
                is Result.Ok -> {
                    // A successful response can still report failure in its body. In that case the
                    // server's error message is shown, or the general text when there is none.
                    if (result.value.success) {
                        view.clearEmail()
                        view.clearMessage()
                        view.setMessageGreenCheckVisible(false)
                        view.setSendButtonActive(false)
                        view.showSuccessDialog()
                    } else {
                        view.showNotificationDialog(result.value.error?.message
                                ?: errorGeneral)
                    }
                }
                is Result.Error -> {
                    Timber.d("HTTP error: ${result.response.message()}")
                    view.showNotificationDialog(errorGeneral)
                }
                is Result.Exception -> {
                    Timber.d(result.exception.toString())
                    // A thrown exception offers a retry that repeats the whole click, including
                    // validation and the connection check.
                    view.showNoInternetDialog({ onSendButtonClick() }, {})
                }
            }
        }
    }

    override fun onResume() {
        // Recomputed on resume from whatever the fields hold now.
        updateSendButton()
    }

    /**
     * A message still being sent is dropped with the screen, so its result never reaches a view
     * that is gone.
     */
    override fun onPause() {
        sendJob?.cancel()
        view.stopLoadingAnim()
    }
}
