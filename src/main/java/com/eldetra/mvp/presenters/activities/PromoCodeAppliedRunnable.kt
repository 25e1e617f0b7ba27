/*
 * Puts the promo dialog into its applied state: loading ends, the code field turns bold green with
 * a hidden cursor, and the discount description shows in green with clear, check and done
 * controls.
 */
package com.eldetra.mvp.presenters.activities

import com.eldetra.R

internal class PromoCodeAppliedRunnable(private val presenter: MainPresenterImpl) : Runnable {

    override fun run() {
        presenter.view.hidePromoDialogLoading()

        presenter.view.setPromoDialogInputUnderLineColor(R.color.promoCodeGreenColor)
        presenter.view.setPromoDialogInputTextColor(R.color.promoCodeGreenColor)
        presenter.view.setPromoDialogInputFontFamily(R.font.museosans_700)

        // The error slot carries the success text here, which is why its colour is switched to
        // green on the next line.
        presenter.view.showPromoDialogEnterInviteCodeError(presenter.discountManager.discountDescription)
        presenter.view.setPromoCodeDialogErrorColor(R.color.promoCodeGreenColor)
        presenter.view.setPromoCodeDialogClearButtonVisible(true)

        presenter.view.setPromoCodeDialogCheckVisible(true)
        presenter.view.showPromoCodeDialogDoneLayout()

        presenter.view.setPromoDialogPromoTextCursorVisible(false)

        // The email field is restyled only when it is visible, as it is after an email-required
        // reply.
        if (presenter.view.isPromoDialogEmailVisible()) {
            presenter.view.setPromoDialogEmailTextColor(R.color.promoCodeGreenColor)
            presenter.view.setPromoDialogEmailUnderLineColor(R.color.promoCodeGreenColor)
            presenter.view.setPromoDialogEmailTextFontFamily(R.font.museosans_700)
            presenter.view.setPromoDialogEmailCheckVisible(true)
            presenter.view.setPromoDialogEmailErrorVisible(false)
            presenter.view.setPromoDialogEmailCursorVisible(false)
        }
    }
}
