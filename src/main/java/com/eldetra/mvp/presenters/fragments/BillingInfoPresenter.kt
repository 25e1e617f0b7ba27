/*
 * Callbacks the billing form sends to its presenter: fragment lifecycle, a change and a focus
 * callback for each input, the address checkbox, the terms and privacy links, confirm, the retry
 * dialog's two buttons and keyboard visibility. Text fields pass plain strings, while card number
 * and expiry date pass the raw change event.
 */
package com.eldetra.mvp.presenters.fragments

import android.os.Bundle

import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent

interface BillingInfoPresenter {
    fun onFragmentCreate(arguments: Bundle?)
    fun onFragmentStart()
    fun onFragmentStop()
    fun onFullNameChange(fullName: String)
    fun onFullNameFocusChanged(focused: Boolean)
    fun onEmailChange(email: String)
    fun onEmailFocusChanged(focused: Boolean)
    fun onAddressCheckBoxChecked(checked: Boolean)
    fun onFullAddressChange(address: String)
    fun onFullAddressFocusChanged(focused: Boolean)
    fun onCityChange(city: String)
    fun onCityFocusChanged(focused: Boolean)
    fun onZipCodeChange(zipCode: String)
    fun onZipCodeFocusChanged(focused: Boolean)
    fun onCountryChange(country: String)
    fun onCountryFocusChanged(focused: Boolean)
    /**
     * Takes the whole after-change event rather than a String, so the implementation also gets the
     * view and its editable.
     */
    fun onCardNumberChange(event: TextViewAfterTextChangeEvent)
    fun onCardNumberFocusChanged(focused: Boolean)
    fun onExpDateChange(event: TextViewAfterTextChangeEvent)
    fun onExpDateFocusChanged(focused: Boolean)
    fun onCvvChange(value: String)
    fun onCvvFocusChanged(focused: Boolean)
    fun onTermsAndCondClick()
    fun onPrivacyClick()
    fun onConfirmButtonClick()
    fun onTryAgainDialogTryAgainClick()
    fun onTryAgainDialogCancelClick()
    fun onKeyboardUp()
    fun onKeyboardDown()
    fun checkForKeyboard()
}
