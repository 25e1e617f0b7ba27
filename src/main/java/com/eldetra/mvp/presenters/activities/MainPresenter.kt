/*
 * Callbacks that a main screen's view forwards to its presenter: lifecycle, keyboard events, promo
 * code dialog edits and buttons, and notification confirmation by id.
 */
package com.eldetra.mvp.presenters.activities

import android.text.Editable

interface MainPresenter {

    fun onCreate()
    fun onDestroy()

    fun onKeyboardDown()
    fun onKeyboardDoneClick()

    fun onPromoCodeDialogEmailChanged(text : Editable)
    fun onPromoCodeDialogInputTextChanged(text : Editable)

    fun onPromoCodeClearButtonClick()
    fun onPromoCodeDoneButtonClick()

    fun onPromoCodeApplyClick()
    fun onPromoCodeCancelClick()

    fun sendNotificationConfirm(id : String)
}
