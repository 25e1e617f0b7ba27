/*
 * Hides whichever loading indicator is showing, closing the promo code dialog if it is open. It
 * then offers a no-internet dialog whose retry calls removeCode again and whose cancel does
 * nothing.
 */
package com.eldetra.mvp.presenters.activities

internal class RemoveCodeAsyncNoInternetRunnable(private val presenter: MainPresenterImpl): Runnable {

    override fun run() {
        with(presenter) {
            if (view.isPromoCodeDialogVisible()) {
                view.hidePromoDialogLoading()
                view.dismissPromoCodeDialog()
            } else view.hideLoadingBlock()
            view.showNoInternetDialog(
                tryAgain = { removeCode() },
                cancel = {}
            )
        }
    }
}
