/*
 * Ends the promo dialog's loading, closes it, and shows a no-internet dialog whose callbacks
 * reopen or dismiss it.
 */
package com.eldetra.mvp.presenters.activities

internal class InviteCodeNoInternetRunnable(private val presenter: MainPresenterImpl) : Runnable {

    override fun run() {
        presenter.view.hidePromoDialogLoading()
        presenter.view.dismissPromoCodeDialog()
        presenter.view.showNoInternetDialog({ presenter.view.showPromoCodeDialog() },
                { presenter.view.dismissPromoCodeDialog() })
    }
}
