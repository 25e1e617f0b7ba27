/*
 * Declares the callbacks a shipping-details screen sends to its presenter: lifecycle events, focus
 * and text changes for each input field, state and country spinner selections, keyboard visibility
 * and navigation clicks.
 */
package com.eldetra.mvp.presenters.fragments

import android.os.Bundle
import android.widget.TextView

interface ShippingInfoPresenter {

    fun onFragmentResume()

    fun onPhoneFocusChanged(focused: Boolean)

    fun onPhoneChanged(phone: String)

    fun onZipCodeFocusChanged(focused: Boolean)

    fun onZipCodeChanged(zipCode: String)

    fun onFullAddressFocusChanged(focused: Boolean)

    fun onFullAddressChanged(address: String)

    fun onCityChanged(city: String)

    fun onCityFocusChanged(focused: Boolean)

    fun onFullNameFocusChanged(focused: Boolean)

    fun onFullNameChanged(fullName: String)

    fun onBillingBtnClick()

    fun onBackButtonClick(needSave: Boolean)

    /**
     * Unlike the other members, this one is a query that returns a value instead of reporting an
     * event.
     */
    fun isCountryChanged(): Boolean

    /**
     * Gets the spinner's TextView along with the selected index, while the country callback gets
     * only the index.
     */
    fun onStateSpinnerSelectionChange(position: Int, textView: TextView)

    fun onCountrySpinnerSelectionChange(position: Int)

    fun onFragmentPause()

    fun onBackPressed()

    /**
     * The Bundle is nullable, so implementations must handle creation without arguments.
     */
    fun onFragmentCreate(arguments: Bundle?)

    fun onCommentFocusChanged(focused: Boolean)
    fun checkForKeyboard()
    fun onKeyboardDown()
    fun onKeyboardUp()
    fun onIDQuestionTitleClick()
    fun onIDQuestionHintClick()
    fun onIDChanged(id: String)
    fun onIDFocusChanged(focused: Boolean)
}
