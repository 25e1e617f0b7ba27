/*
 * Declares the billing form screen of the order flow: toolbar, price block, email, full name,
 * address, city, country, zip code, card number, expiry date and CVV, plus loading, card-check and
 * dialog states. Each field is driven separately through text, hint, title, rules, underline,
 * color, font and green-check setters, and its input is read back through get methods. Deciding
 * what those values mean is left to the caller, and the view renders the result. The flow moves on
 * through startThreeDSecureFragment or ends in showConfirmationDialog.
 */
package com.eldetra.mvp.views.fragments

interface BillingInfoView {
    fun setToolBarText(value: String)
    fun initToolbar()
    fun setFullAddress(value: String)
    fun setAmount(value: String)
    fun setTotalAmount(value: String)

    /**
     * Hint setters take the label and an isRequired flag as separate arguments, so how a required
     * field is marked is up to the implementation.
     */
    fun setEmailHintText(text: String, isRequired: Boolean)

    fun setFullAddressHintText(text: String, isRequired: Boolean)

    /**
     * Unlike MainView's showLoadingBlock, there is no no-argument overload here, so
     * startLoadingAnim() runs this method with both texts null. Overrides inherit the null
     * defaults and cannot redeclare them.
     */
    fun startLoadingAnim(topText: String? = null, botText: String? = null)

    fun stopLoadingAnim()

    /**
     * progress is nullable, so a caller may pass a message with no number; this type sets no range
     * for non-null values.
     */
    fun startPhotosLoadingAnim(message: String, progress: Int?)

    fun stopLoadingPhotosAnim()

    fun subscribeEmail()

    fun subscribeConfirm()

    fun getCardNumberText() : String

    fun setCvvRulesVisibility(isVisible: Boolean)

    fun setFullAddressRulesVisibility(isVisible: Boolean)

    fun setFullAddressRulesText(text: String)

    fun setCardNumberInputVisibility(isVisible: Boolean)

    fun setCardNumberRulesVisibility(isVisible: Boolean)

    fun setFullAddressGreenCheckVisible(visible: Boolean)
    fun setFullNameRulesText(text: String)
    fun setCity(value: String)
    fun setCityGreenCheckVisible(visible: Boolean)
    fun setCountryRulesText(text: String)
    fun setExpDateUnderLineVisibility(isVisible: Boolean)
    fun setZipCodeGreenCheckVisible(visible: Boolean)
    fun setCardNumberGreenCheckVisible(visible: Boolean)
    fun setCountryGreenCheckVisible(visible: Boolean)
    fun setExpDateGreenCheckVisible(visible: Boolean)
    fun setMessageVisibility(isVisible: Boolean)

    fun setCvvTitleGone()
    fun setCvvRulesGone()

    fun setCvvInputVisibility(isVisible: Boolean)

    fun setCvvGreenCheckVisible(visible: Boolean)

    fun setCvvUnderLineVisibility(isVisible: Boolean)

    fun setCvvTitleVisibility(isVisible: Boolean)

    fun setCardNumberTitleVisibility(isVisible: Boolean)

    fun setZipCodeUnderLineColor(color: Int)

    fun setFullAddressUnderLineColor(color: Int)

    fun setExpDateRulesVisibility(isVisible: Boolean)

    fun setExpDateRulesGone()

    fun setExpDateTitleGone()

    fun setCardNumberRulesGone()

    fun setCardNumberTitleGone()

    fun setExpDateTitleVisibility(isVisible: Boolean)

    fun setExpDateInputVisibility(isVisible: Boolean)

    fun setCvvTextColor(color: Int)
    fun setCvvUnderLineColor(color: Int)
    fun setCardNumberUnderLineVisibility(isVisible: Boolean)
    fun getCardNumber(): String
    fun getCvv(): String

    fun setExpDateTextColor(color: Int)

    fun setExpDateUnderLineColor(color: Int)

    fun setCardNumberTextColor(color: Int)

    fun setCardNumberUnderLineColor(color: Int)

    fun setCountry(value: String)

    fun setFullName(value: String)

    fun setFullNameTextColor(color: Int)

    fun setFullNameUnderLineColor(color: Int)

    fun setEmailBotSpaceVisibility(isVisible: Boolean)

    fun setCountryHintText(text: String, isRequired: Boolean)

    fun setZipCodeHintText(text: String, isRequired: Boolean)

    fun setFullNameHintText(text: String, isRequired: Boolean)

    fun setCvvHintText(text: String, isRequired: Boolean)

    fun setExpDateHintText(text: String, isRequired: Boolean)

    /**
     * The is-queries let the caller branch on the view's current rules, pay-button and check-box
     * state without keeping its own copy.
     */
    fun isCountryRulesVisible(): Boolean

    fun setEmailTitleVisibility(isVisible: Boolean)

    fun setEmailTopSpaceVisibility(isVisible: Boolean)

    fun setEmailRulesVisibility(isVisible: Boolean)

    fun setFullAddressTitleVisibility(isVisible: Boolean)

    fun setCityTitleVisibility(isVisible: Boolean)

    fun setCountryTitleVisibility(isVisible: Boolean)

    fun setZipCodeTitleVisibility(isVisible: Boolean)

    fun setFullNameTitleVisibility(isVisible: Boolean)

    fun getZipCode(): String

    fun setZipCodeRulesText(text: String)

    fun setZipCodeRulesVisibility(isVisible: Boolean)

    fun setCardNumberHintText(text: String, isRequired: Boolean)

    fun isZipCodeRulesVisible(): Boolean

    fun isConfirmAndPayBtnActive(): Boolean

    fun setCityRulesText(text: String)

    fun setFullNameRulesVisibility(isVisible: Boolean)

    fun setCityUnderLineColor(color: Int)

    fun setCityTextColor(color: Int)

    fun setCityHintText(text: String, isRequired: Boolean)

    fun setCityRulesVisibility(isVisible: Boolean)

    fun setCountryUnderLineColor(color: Int)

    fun setCountryTextColor(color: Int)

    fun setCountryRulesVisibility(isVisible: Boolean)

    fun setCountrySelection(selection: Int)

    fun setFullAddressTextColor(color: Int)

    fun setFullAddressSelection(length: Int)

    fun setCityFontFamily(fontName: Int)

    fun getCity(): String

    fun setFullNameUnderLineVisibility(isVisible: Boolean)

    fun getExpDate(): String

    fun isAddressCheckBoxChecked(): Boolean

    fun getCountry(): String

    fun setCardNumberFontFamily(fontName: Int)

    fun setCvvFontFamily(fontName: Int)

    fun setExpDateFontFamily(fontName: Int)

    fun setZipCodeFontFamily(fontName: Int)

    fun getEmail(): String

    fun focusMainLayout()

    fun getFullAddressText(): String

    fun setEmailUnderLineColor(color: Int)

    fun getFullName(): String

    fun setPriceBlockVisibility(isVisible: Boolean)

    fun subscribe()
    fun setConfirmAndPayBtnActive(isActive: Boolean)
    fun checkForKeyboard()

    fun setEmailTextColor(color: Int)

    fun setEmailGreenCheckVisible(b: Boolean)

    fun setFullNameGreenCheckVisible(b: Boolean)

    fun setZipCodeTextColor(color: Int)

    fun setEmailFontFamily(s: Int)

    fun setFullNameFontFamily(s: Int)

    fun setFullAddressFontFamily(s: Int)

    /**
     * The error type is an Int stored on the view and returned by getBillingBtnErrorType, so the
     * view carries this state between calls. Its allowed values are not defined by this interface.
     */
    fun setBillingButtonErrorType(type: Int)

    fun getBillingBtnErrorType(): Int

    fun refreshConfirmAndPayBtnState()

    fun setConfirmButtonEnabled(isEnable: Boolean)

    fun setCitySelection(position: Int)

    fun hideShippingLayout()

    fun showShippingLayout()

    fun hideKeyboard()

    fun scrollLayout()

    fun setAddressCheckBoxVisibility(isVisible: Boolean)

    /**
     * redirectUrl and orderID may be null but order may not, so callers must always supply order
     * even when the other two are missing.
     */
    fun startThreeDSecureFragment(redirectUrl: String?, orderID: String?, order: String)

    /**
     * orderId is nullable, so implementations must accept a confirmation with no id.
     */
    fun showConfirmationDialog(orderId: String?)

    fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit)

    fun showNotificationDialog(text: String)

    fun setFullNameInputVisibility(isVisible: Boolean)

    fun setFullNameRulesGone()

    fun setCountryFontFamily(fontName: Int)

    /**
     * Takes a nullable title and message and only a retry callback, unlike showNoInternetDialog,
     * which also takes a cancel callback. hideTryAgainDialog closes it from the caller's side.
     */
    fun showTryAgainDialog(title: String?, message: String?,
                           onTryAgain: () -> Unit)

    /**
     * Ended by stopCheckingCardAnim, not by stopLoadingAnim.
     */
    fun startCheckingCardAnim()

    fun hideTryAgainDialog()

    fun setFullNameCursorToLastPosition()

    fun setFullNameTitleGone()

    fun hideOldPriceTv()

    fun stopCheckingCardAnim()

}
