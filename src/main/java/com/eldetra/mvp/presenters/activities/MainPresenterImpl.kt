/*
 * Runs the main screen's invite (promo) code dialog, and also handles analytics session events,
 * push token registration and notification confirmation. Dialog events come from the view and are
 * checked for a valid email, then for a network connection. If online, the work runs in a
 * coroutine on the Android context through helper objects that are given this presenter; if
 * offline, a no-internet runnable is posted after 300 ms. Server results are turned into runnables
 * posted on handlerUi to update the view. The fields currentPromo and currentEmail hold the last
 * accepted input, so edits made while the dialog is locked are reverted.
 */
package com.eldetra.mvp.presenters.activities

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import com.deltadna.android.sdk.DDNA
import com.deltadna.android.sdk.exceptions.NotInitialisedException
import com.deltadna.android.sdk.notifications.DDNANotifications
import com.eldetra.R
import com.eldetra.extensions.isEmail
import com.eldetra.extensions.isNetworkConnected
import com.eldetra.model.DiscountManager
import com.eldetra.model.UserData
import com.eldetra.model.beans.invitecode.DiscountFromFriendsResponse
import com.eldetra.model.beans.invitecode.InviteCodeRequest
import com.eldetra.model.beans.invitecode.RemoveCodeRequest
import com.eldetra.model.beans.invitecode.UseCodeResponse
import com.eldetra.model.beans.notification.NotificationConfirmRequest
import com.eldetra.model.database.AppDataBase
import com.eldetra.model.database.entities.FriendDiscount
import com.eldetra.mvp.views.activities.MainView
import com.eldetra.rest.RestApi
import com.eldetra.utils.ImagesSelect
import com.eldetra.utils.coroutines.Android
import com.eldetra.utils.ddna.DdnaUtil
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult
import timber.log.Timber

/**
 * Written as an extension so it can read the presenter's injected fields, which must already be
 * set. It sends the request only when a user session id exists. Only an Ok result with success set
 * clears the stored friend-used-code notification; every other outcome is just logged.
 */
private suspend fun MainPresenterImpl.sendNotificationConfirmRequest(id: String) {
    val userSId: String = userData.userSId ?: return

    val call = api.sendNotificationConfirm(NotificationConfirmRequest(userSId, id))
    val result = call.awaitResult()
    when (result) {
        is Result.Ok -> {
            Timber.d(result.value.success.toString())

            // An Ok response whose success flag is false leaves the notification stored, so a
            // later confirm can retry it.
            if (result.value.success) {
                userData.clearFriendUsedCodeNotification()
            }
        }
        is Result.Error -> {
            Timber.d("HTTP error: ${result.response.message()}")
        }
        is Result.Exception -> Timber.d("Result exception  ${result.exception}")

        else -> Timber.d(context.getString(R.string.error_general))

    }
}

/**
 * The view arrives through the constructor, and every other dependency is field-injected as
 * lateinit, so calling any method before injection throws UninitializedPropertyAccessException.
 */
class MainPresenterImpl @Inject constructor(
    internal val view: MainView
) : MainPresenter {
    @Inject
    lateinit var discountManager: DiscountManager
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var userData: UserData
    @Inject
    lateinit var api: RestApi
    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var db: AppDataBase
    /**
     * Every view update that results from a coroutine, and every delayed offline message, is
     * posted through this handler rather than called on the view directly.
     */
    @Inject
    lateinit var handlerUi: Handler
    @Inject
    lateinit var ddnaUtil: DdnaUtil

    /**
     * Holds the last code accepted from the user, upper-cased, for example "AB" after typing "ab".
     * Edits that arrive while the dialog is loading or unfocused are replaced with this value.
     */
    var currentPromo: String = ""
    /**
     * Holds the last email accepted while the field was editable; it is restored the same way as
     * currentPromo.
     */
    var currentEmail: String = ""

    override fun onCreate() {
        // If the SDK is not yet initialised, it is started and the event is recorded once more. A
        // second NotInitialisedException from that retry is not caught.
        try {
            ddnaUtil.recordSessionFirstScreenEvent()
        } catch (error: NotInitialisedException) {
            ddnaUtil.initializeAndStart()
            ddnaUtil.recordSessionFirstScreenEvent()
        }

        with(DDNA.instance()) {
            with(registrationId) {
                // TextUtils.isEmpty is true for both null and "", so a missing registration id
                // starts notification registration instead of saving a token.
                if (TextUtils.isEmpty(this)) {
                    DDNANotifications.register(context)
                } else {
                    // The safe call is needed because registrationId is a nullable type even after
                    // the emptiness check.
                    this?.let { userData.savePushToken(it) }
                }
            }

            // Logs whatever token is stored. Right after register() is called, this can be an
            // earlier value or none.
            Timber.d("TOKEN->${userData.getPushToken()}")
        }
    }

    /**
     * When the email field is hidden, email is null and the code is sent alone. A visible,
     * non-empty email that fails isEmail shows red error styling and sends nothing. A visible,
     * empty email matches neither branch, so the click does nothing.
     */
    override fun onPromoCodeApplyClick() {
        with(view) {
            val code: String = getPromoCodeDialogCodeText()
            val email: String? = if(isPromoDialogEmailVisible()) getPromoDialogEmailText() else null

            if (email != null && email.isNotEmpty() && !email.isEmail()) {
                with(view) {
                    setPromoDialogEmailErrorText(context.getString(R.string.enter_valid_email_address))
                    setPromoDialogEmailUnderLineColor(R.color.promoCodeRedColor)
                    setPromoDialogEmailUnderLineTextColor(R.color.promoCodeRedColor)
                }
            } else if (email == null || email.isNotEmpty()) sendInviteCode(code, email)
        }
    }

    override fun onPromoCodeClearButtonClick() {
        removeCode()
    }

    override fun onPromoCodeDoneButtonClick() {
        view.dismissPromoCodeDialog()
    }

    override fun onPromoCodeCancelClick() {
        view.dismissPromoCodeDialog()
    }

    /**
     * Unlike onPromoCodeApplyClick, the email is sent without a format check, so a visible empty
     * field is sent as "".
     */
    override fun onKeyboardDoneClick() {
        if (view.isPromoCodeDialogCloseAndApplyButtonsVisible()) {
            val email: String? = if(view.isPromoDialogEmailVisible()) view.getPromoDialogEmailText() else null
            sendInviteCode(view.getPromoCodeDialogCodeText(), email)
        }
        else if (view.isPromoCodeDialogDoneButtonVisible()) {
            view.dismissPromoCodeDialog()
        }
    }

    override fun onKeyboardDown() {
        view.dismissPromoCodeDialog()
    }


    /**
     * Input is accepted only while the dialog is not loading and the code field has the cursor. In
     * that state the styling and errors are reset, Apply is enabled for non-empty text, and an
     * upper-cased copy is stored. For example, "ab" becomes "AB", the field is set to "AB" and the
     * cursor moves to position 2. If setting the text fires this callback again, the second pass
     * sees matching text and stops.
     */
    override fun onPromoCodeDialogInputTextChanged(text: Editable) {
        with(view) {
            setPromoCodeDialogInputTitleVisible(text.length > 0)
            if (!isPromoDialogInLoadingState() && isPromoDialogPromoTextCursorVisible()) {
                setPromoDialogInputTextColor(R.color.promoCodeBlueColor)
                setPromoDialogInputFontFamily(R.font.museosans_500)
                setPromoDialogInputUnderLineColor(R.color.promoCodeBlueColor)
                showPromoDialogEnterInviteCodeError("")
                hidePromoCodeDialogCodeError()
                enablePromoCodeDialogApplyButton(text.isNotEmpty())
                currentPromo = "$text".toUpperCase()

                // Keep the input upper-cased
                if (currentPromo != "$text") {
                    setPromoCodeDialogCodeText(currentPromo)
                    setPromoCodeDialogInputSelection(currentPromo.length)
                }
            } else if ("$text" != currentPromo) {
                setPromoCodeDialogCodeText(currentPromo)

            }
            // This runs in either state: empty input always returns to the neutral gray look with
            // no errors shown.
            if ("$text".isEmpty()) {
                setPromoDialogInputTextColor(R.color.promoCodeBlueColor)
                setPromoDialogInputFontFamily(R.font.museosans_500)
                setPromoDialogInputUnderLineColor(R.color.promoCodeGrayColor)
                showPromoDialogEnterInviteCodeError("")
                hidePromoCodeDialogCodeError()

            }

        }
    }


    /**
     * Follows the same accept-or-revert rule as the code field, but the email is stored as typed,
     * without upper-casing.
     */
    override fun onPromoCodeDialogEmailChanged(text: Editable) {
        with(view) {
            setPromoDialogEmailTitleVisible(text.isNotEmpty())
            if (!isPromoDialogInLoadingState() && isPromoDialogEmailCursorVisible()) {
                setPromoDialogEmailTextColor(R.color.promoCodeBlueColor)
                setPromoDialogEmailTextFontFamily(R.font.museosans_500)
                setPromoDialogEmailUnderLineColor(R.color.promoCodeBlueColor)
                enablePromoCodeDialogApplyButton(text.isNotEmpty())
                setPromoDialogEmailErrorVisible(false)
                currentEmail = "$text"

            } else if ("$text" != currentEmail) {
                setPromoDialogEmailText(currentEmail)
            }
            if (text.isEmpty()) {
                setPromoDialogEmailErrorVisible(false)
                setPromoDialogEmailUnderLineColor(R.color.promoCodeGrayColor)
            }
        }
    }

    /**
     * The top-level launch here is not tied to any lifecycle, so the request continues even if the
     * screen is gone.
     */
    private fun sendInviteCode(inviteCode: String, email: String?) {
        with(context) {
            if (isNetworkConnected())
                launch(Android) {
                    with(SendInviteCodeCoroutine(this@MainPresenterImpl, inviteCode, email)) { invoke() }
                }
            else handlerUi.postDelayed(InviteCodeNoInternetRunnable(this@MainPresenterImpl), 300)
        }
    }

    /**
     * Uses the same online/offline split as sendInviteCode, with its own helper and runnable.
     */
    internal fun removeCode() {
        with(context) {
            if (isNetworkConnected())
                launch(Android) {
                    with(RemoveCodeLaunch(this@MainPresenterImpl)) { invoke() }
                }
            else handlerUi.postDelayed(RemoveCodeRunnable(this@MainPresenterImpl), 300)
        }
    }
    /**
     * Returns with no view feedback when there is no session id. On success, confirmEmail decides
     * between applying the code and asking for an email. Server error 109 means the code is not
     * redeemable, 110 means the email is invalid, and any other failure shows the invalid-code
     * message. Transport failures and HTTP errors both post the no-internet runnable.
     */
    internal suspend fun sendInviteCodeAsync(inviteCode: String, email: String?) {
        with(view) {
            val userSId = userData.getUserSId()
            if (userSId == null) {
                return
            }
            with(api.sendInviteCode(InviteCodeRequest(userSId, inviteCode, email)).awaitResult()) {
                when (this) {
                    is Result.Ok -> {
                        Timber.d("${value.success}")
                        if (value.success) {
                            val useCodeResponse: UseCodeResponse = gson.fromJson(value.data, UseCodeResponse::class.java)

                            if (!useCodeResponse.confirmEmail) {
                                // activeCode may be null; in that case nothing is saved or
                                // recorded, but the applied message is still posted.
                                useCodeResponse.activeCode?.run {
                                    discountManager.saveDiscount(this)
                                    ddnaUtil.recordInviteCodeEnteredEvent(this)
                                }
                                ImagesSelect.getSelectedImages().notifyS()
                                handlerUi.post(PromoCodeAppliedRunnable(this@MainPresenterImpl))
                            } else {
                                handlerUi.post(PromoEmailRequiredRunnable(this@MainPresenterImpl))
                            }
                        } else {
                            if (value.error?.code != null && value.error?.code == 109) {
                                handlerUi.post(PromoCodeNotRedeemableRunnable(this@MainPresenterImpl))
                            } else {
                                if (value.error != null && value.error?.code != null && value.error!!.code == 110) {
                                    // Inside with(...), this is the Ok result, not the presenter,
                                    // so the runnable receives the server response.
                                    handlerUi.post(PromoEmailInvalidRunnable(this@MainPresenterImpl, this))
                                } else {
                                    handlerUi.post(PromoCodeInvalidRunnable(this@MainPresenterImpl))
                                }
                            }
                        }
                    }
                    is Result.Error -> {
                        // An HTTP error status is shown to the user as the no-internet message,
                        // the same as a thrown exception.
                        handlerUi.post(PromoNoInternetRunnable(this@MainPresenterImpl))
                        Timber.d("HTTP error: ${response.message()}")
                        return
                    }
                    is Result.Exception -> {
                        handlerUi.post(PromoNoInternetRunnable(this@MainPresenterImpl))
                        Timber.d("Result exception:  $exception")
                        return
                    }
                    else -> {
                        handlerUi.post(PromoNoInternetRunnable(this@MainPresenterImpl))
                        Timber.d(context.getString(R.string.error_general))
                        return
                    }
                }
            }
        }
    }

    /**
     * On success, the stored invite status is reset to 0, the discount flag to false and the
     * applied code to "". The friend discount table is then replaced with the list from the
     * response. An Ok result with success false posts nothing, so the dialog stays as it was.
     */
    internal suspend fun removeCodeAsync() {
        with(view) {
            val userSId = userData.getUserSId()
            if (userSId == null) {
                return
            }
            with(api.removeCode(RemoveCodeRequest(userSId)).awaitResult()) {
                when (this) {
                    is Result.Ok -> {
                        if (value.success) {
                            userData.saveInviteCodeStatus(0)
                            userData.saveInviteCodeDiscountStatus(false)
                            userData.saveAppliedDiscountCode("")
                            // The table is cleared before the response is parsed. If the response
                            // has no discounts list, the table is left empty.
                            db.friendDiscountDAO().deleteAll()
                            val friendDiscountFromFriendsResponse = gson.fromJson(value.data, DiscountFromFriendsResponse::class.java)
                            val dbFriendsDiscount = friendDiscountFromFriendsResponse.discounts?.map {
                                // Each returned discount must carry a hashID, because the !!
                                // throws on null.
                                FriendDiscount(it.hashID!!, it.name, it.isUsed)
                            }
                            if (dbFriendsDiscount != null) {
                                db.friendDiscountDAO().insertAll(dbFriendsDiscount)
                            }
                            handlerUi.post(RemoveCodeAsyncResetRunnable(this@MainPresenterImpl))
                        }
                    }
                    is Result.Error -> {
                        handlerUi.post(RemoveCodeAsyncNoInternetRunnable(this@MainPresenterImpl))
                        return
                    }
                    is Result.Exception -> {
                        handlerUi.post(RemoveCodeAsyncNoInternetRunnable(this@MainPresenterImpl))
                        return
                    }
                    else -> {
                        handlerUi.post(RemoveCodeAsyncNoInternetRunnable(this@MainPresenterImpl))
                        return
                    }
                }
            }
        }
    }

    override fun sendNotificationConfirm(id: String) {
        // Fire-and-forget: the request runs in the background.
        async { sendNotificationConfirmRequest(id) }
    }

    override fun onDestroy() {
        // The session end event is recorded before the SDK is stopped, while the SDK is still
        // running.
        ddnaUtil.recordSessionEndEvent()
        DDNA.instance().stopSdk()
    }
}
