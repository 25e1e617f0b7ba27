/*
 * Shows the not-redeemable state, step for step like the invalid-code handling except that the
 * message comes from a different string resource; cancel and apply return for a retry.
 */
package com.eldetra.mvp.presenters.activities

import com.eldetra.R

internal class PromoCodeNotRedeemableRunnable(private val presenter: MainPresenterImpl) : Runnable {

    override fun run() {
        presenter.view.hidePromoDialogLoading()
        presenter.view.showPromoDialogCancelAndApplyButtons()

        presenter.view.setPromoDialogUnderLineTextColor(R.color.promoCodeRedColor)
        presenter.view.showPromoDialogEnterInviteCodeError(presenter.context.getString(R.string.you_cant_redeem))

        presenter.view.setPromoDialogInputUnderLineColor(R.color.promoCodeRedColor)

    }
}
