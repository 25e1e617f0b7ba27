/*
 * Declares the shipping address screen that sits between the order summary and billing: full name,
 * phone, ID, full address, city, zip code, comment, and country and state spinners. Each field is
 * driven through text, hint, rules, title, underline, color, font and green-check setters, and
 * read back through get methods. Phone, ID and state can be shown or hidden, and their visibility
 * can be queried back. startBillingInfoFragment passes the order, the collected ShippingInfo and
 * an Int total price on to billing.
 */
package com.eldetra.mvp.views.fragments

import com.eldetra.model.beans.Country
import com.eldetra.model.beans.State
import com.eldetra.model.beans.payments.OrderResponse
import com.eldetra.model.beans.payments.ShippingInfo

interface ShippingInfoView {

    fun setPriceBlockVisibility(visible: Boolean)
    fun setTotalAmount(totalPrice: String)
    fun setAmount(amount: String)
    fun hideOldPriceTv()
    /**
     * Overloaded by setPhoneHintText(s, isMandatory) below. This form carries no mandatory flag,
     * so the two calls give the implementation different information.
     */
    fun setPhoneHintText(hintText: String)
    fun setStateSpinnerSelection(position: Int)
    fun setStateGreenCheckVisible(visible: Boolean)
    fun setIDQuestionVisibility(questionIsVisible: Boolean)
    fun setIDHintText(text: String)
    fun setIDTitleText(text: String)
    fun setIDRulesText(rulesText: String)
    fun setIDRulesVisibility(visible: Boolean)
    fun setIDText(text: String)
    fun setPhoneUnderLineColor(color: Int)
    fun setPhoneGreenCheckVisible(visible: Boolean)
    fun setPhoneTextColor(color: Int)
    fun setPhoneTitleVisibility(visible: Boolean)
    fun setPhoneRulesVisibility(visible: Boolean)
    fun setIDUnderLineColor(color: Int)
    fun setIDGreenCheckVisible(visible: Boolean)
    fun setIDTextColor(color: Int)
    fun setIDTitleVisibility(visible: Boolean)
    fun setIDFontFamily(fontName: Int)
    /**
     * Setters for loaded values take nullable strings, while the matching getters return String,
     * so a null passed in never comes back out as null.
     */
    fun setComment(comment: String?)
    fun setCommentFontFamily(fontName: Int)
    fun setCommentGreenCheckVisible(visible: Boolean)
    fun setCommentHintText(hintText: String)
    fun setCommentTextColor(fontName: Int)
    fun setCommentTitleVisibility(visible: Boolean)
    fun setZipCodeRulesText(rulesText: String)
    fun setZipCodeRulesVisibility(visible: Boolean)
    fun setZipCodeHintText(hintText: String, isMandatory: Boolean)
    fun setZipCodeTextColor(color: Int)
    fun setZipCodeUnderLineColor(color: Int)
    fun setZipCodeTitleVisibility(visible: Boolean)
    fun setZipCodeGreenCheckVisible(visible: Boolean)
    fun setPhone(phone: String?)
    fun setCity(city: String?)
    fun setCityGreenCheckVisible(visible: Boolean)
    fun setCityHintText(hintText: String, isMandatory: Boolean)
    fun setCityRulesText(rulesText: String)
    fun setCityRulesVisibility(visible: Boolean)
    fun setCityTextColor(color: Int)
    fun setCityFontFamily(fontName: Int)
    fun setZipCode(city: String?)
    fun setFullAddress(fullAddress: String?)
    fun setFullAddressFontFamily(fontName: Int)
    fun setFullAddressRulesVisibility(visible: Boolean)
    fun setFullAddressHintText(hintText: String, isMandatory: Boolean)
    fun setFullAddressTextColor(color: Int)
    fun setFullAddressUnderLineColor(color: Int)
    fun setFullAddressGreenCheckVisible(visible: Boolean)
    fun setFullAddressTitleVisibility(visible: Boolean)
    fun setFullAddressRulesText(rulesText: String)
    fun setPhoneRulesText(rulesText: String)
    fun setPhoneFontFamily(fontName: Int)
    fun setCityTitleVisibility(visible: Boolean)
    fun setCityUnderLineColor(color: Int)
    fun setZipCodeFontFamily(fontName: Int)
    fun setFullName(fullName: String?)
    fun setFullNameRulesVisibility(visible: Boolean)
    fun setFullNameRulesText(s: String)
    fun setFullNameTextColor(color: Int)
    fun setFullNameUnderLineColor(color: Int)
    fun setFullNameHintText(hintText: String, isMandatory: Boolean)
    fun setPhoneHintText(s: String, isMandatory: Boolean)
    fun setFullNameTitleVisibility(visible: Boolean)
    fun setFullNameFontFamily(fontName: Int)
    fun setFullNameGreenCheckVisible(visible: Boolean)
    fun performMenuToolBarBackButtonClick()
    fun setDrawerState(isEnable: Boolean)
    fun closeFragment()

    fun subscribe()

    fun showState()

    fun hideState()

    /**
     * Spinner getters return non-null items, so any implementation has to yield a Country or State
     * here. getCountrySpinnerPosition and getStateSpinnerPosition expose the same choices as
     * indexes.
     */
    fun getCountrySpinnerItem(): Country

    fun getFullName(): String

    fun getPhone(): String

    fun getID(): String

    fun getCity(): String

    fun getZipCode(): String

    fun getComment(): String

    fun getFullAddress(): String

    fun getStateSpinnerItem(): State

    fun showPhone()

    fun hidePhone()

    fun showID()

    fun hideID()

    fun showNotificationDialog(title: String)

    fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit)

    /**
     * Takes a non-null list, unlike OrderDetailsView's country spinner, which accepts null.
     */
    fun initStateSpinner(states: List<State>)

    fun getStateSpinnerPosition(): Int

    fun getCountrySpinnerPosition(): Int

    fun setCountrySpinnerSelection(position: Int)

    /**
     * order may be null, but shippingInfo may not. totalPrice travels as an Int, while
     * BillingInfoView receives prices only as strings through setTotalAmount and setAmount, so
     * formatting happens outside this hand-off.
     */
    fun startBillingInfoFragment(order: OrderResponse?, shippingInfo: ShippingInfo, totalPrice: Int)

    fun hideKeyboard()

    fun initCountrySpinner(countries: List<Country>)

    fun focusMainLayout()

    fun scrollLayout()

    fun checkForKeyboard()

    fun refreshBillingBtnDrawableState()

    fun setBillingButtonActive(isActive: Boolean)

    fun isStateVisible(): Boolean

    fun isIDVisible(): Boolean

    fun isPhoneVisible(): Boolean

    fun setFullNameSelection(length: Int)

    fun setCitySelection(length: Int)

    fun setFullAddressSelection(length: Int)

    fun isZipCodeRulesVisible(): Boolean

    fun subscribeID()

    /**
     * The error type is an Int kept by the view and read back by the caller; this interface does
     * not fix which values are valid.
     */
    fun getBillingBtnErrorType(): Int

    fun setBillingButtonErrorType(type: Int)

    fun setStateUnderLineViewColor(color: Int)

    /**
     * Takes no texts, unlike BillingInfoView's startLoadingAnim, which has optional top and bottom
     * lines.
     */
    fun startLoadingAnim()

    fun stopLoadingAnim()

    fun showNotificationOneButtonDialog(message: String, title: String, buttonText: String)

    fun isBillingBtnActive(): Boolean

    fun setFocusAfterZipCode()
}
