/*
 * Declares what a presenter may ask of the main screen: a loading overlay, notification and
 * no-internet dialogs, and a promo-code dialog made of a code input and an email block. The promo
 * dialog is driven piece by piece. The caller sets text, colors, fonts, cursor, check marks,
 * errors and buttons one call at a time, and reads state back through the get and is queries, so
 * the view holds the dialog's current state.
 */
package com.eldetra.mvp.views.activities

interface MainView {

    fun showLoadingBlock()

    /**
     * Both parameters have defaults, but a bare showLoadingBlock() call resolves to the
     * no-argument overload above, because Kotlin prefers a candidate that uses no default values.
     * This overload is reached only when at least one text is passed. Overrides inherit these
     * defaults and may not restate them.
     */
    fun showLoadingBlock(topText: String? = null, botText: String? = null)

    fun hideLoadingBlock()

    /**
     * The view is handed callbacks instead of returning a choice, so retry and cancel logic stays
     * with the caller and runs whenever the implementation invokes it.
     */
    fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit)

    fun showNotificationDialog(text: String)

    fun showNotificationOneButtonDialog(message: String, title: String, buttonText: String)

    fun isPromoCodeDialogVisible(): Boolean

    fun isPromoCodeDialogDoneButtonVisible() : Boolean

    fun setPromoDialogInputTextColor(textColor: Int)

    /**
     * The empty default is fixed here; implementations inherit it and cannot declare their own.
     */
    fun showPromoCodeDialog(text: String = "")

    fun setPromoDialogInputUnderLineColor(underlineColor: Int)

    fun setPromoCodeDialogCodeText(currentPromo: String)

    fun setPromoCodeDialogInputTitleVisible(visibility: Boolean)

    fun isPromoDialogPromoTextCursorVisible() : Boolean

    fun setPromoDialogUnderLineTextColor(textColor: Int)

    fun setPromoDialogInputFontFamily(fontFamily: Int)

    fun setPromoDialogPromoTextCursorVisible(visibility: Boolean)

    fun setPromoCodeDialogCheckVisible(visibility: Boolean)

    fun setPromoCodeDialogDoneVisibility(visible: Boolean)

    fun setPromoCodeDialogClearButtonVisible(visibility: Boolean)

    fun showInvalidCodeDialog()

    fun getPromoCodeDialogCodeText(): String

    fun showPromoDialogEnterInviteCodeError(message: String?)

    fun hidePromoCodeDialogCodeError()

    fun hidePromoDialogCloseAndApplyButtons()

    fun hidePromoDialogLoading()

    fun showPromoDialogLoading()

    fun setPromoDialogEmailErrorText(message: String?)

    fun setPromoDialogEmailText(value: String)

    fun setPromoDialogEmailTextColor(color: Int)

    fun setPromoDialogEmailTextFontFamily(fontFamily: Int)

    fun setPromoDialogEmailCheckVisible(visible: Boolean)

    fun setPromoDialogEmailTitleVisible(visibility: Boolean)

    fun setPromoDialogEmailUnderLineTextColor(textColor: Int)

    fun setPromoDialogEmailUnderLineColor(color: Int)

    fun setPromoCodeDialogEmailBlockVisibility(visible: Boolean)

    fun setPromoDialogEmailCursorVisible(visibility: Boolean)

    fun setPromoDialogEmailErrorVisible(visibility: Boolean)

    fun setPromoCodeDialogErrorColor(color: Int)

    fun setPromoCodeDialogInputSelection(codeSize: Int)

    fun isPromoDialogEmailCursorVisible(): Boolean

    fun disablePromoDialogRightButton()

    fun showCongratulationsDialog()

    fun dismissPromoCodeDialog()

    fun isPromoCodeDialogCloseAndApplyButtonsVisible() : Boolean

    fun setPromoCodeDialogCancelAndApplyButtonsVisibility(visibility: Boolean)

    fun enablePromoCodeDialogApplyButton(enable: Boolean)

    fun showPromoDialogCancelAndApplyButtons()

    fun showPromoCodeDialogDoneLayout()

    fun isPromoDialogEmailVisible() : Boolean

    fun isPromoDialogInLoadingState() : Boolean

    fun requestPromoDialogEmailFocus()

    fun getPromoDialogEmailText(): String
}
