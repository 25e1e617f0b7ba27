/*
 * Switches the promo dialog to ask for an email: loading ends, the email block appears and takes
 * focus, cancel and apply return, and the code field is restyled bold in the required colour with
 * a message in the error slot.
 */
package com.eldetra.mvp.presenters.activities

import com.eldetra.R

internal class PromoEmailRequiredRunnable(private val presenter: MainPresenterImpl) : Runnable {

    override fun run() {
        presenter.view.hidePromoDialogLoading()

        presenter.view.setPromoCodeDialogEmailBlockVisibility(true)
        presenter.view.requestPromoDialogEmailFocus()
        presenter.view.setPromoCodeDialogCancelAndApplyButtonsVisibility(true)

        presenter.view.setPromoDialogInputFontFamily(R.font.museosans_700)
        presenter.view.setPromoDialogInputTextColor(R.color.promoCodeRequiredColor)
        presenter.view.setPromoDialogInputUnderLineColor(R.color.promoCodeRequiredColor)
        presenter.view.setPromoCodeDialogErrorColor(R.color.promoCodeRequiredColor)
        presenter.view.showPromoDialogEnterInviteCodeError(presenter.context.getString(R.string.this_code_requires_an_email))

        presenter.view.setPromoDialogPromoTextCursorVisible(false)
    }
}
