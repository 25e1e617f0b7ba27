/*
 * Hides the loading indicator that matches where removal started and shows a no-internet dialog
 * whose retry calls removeCode again.
 */
package com.eldetra.mvp.presenters.activities

internal class RemoveCodeRunnable(private val presenter: MainPresenterImpl): Runnable {

    override fun run() {
        with(presenter) {
            if (view.isPromoCodeDialogVisible()) {
                view.hidePromoDialogLoading()
                view.dismissPromoCodeDialog()
                // When the promo dialog was open, both retry and cancel also dismiss it; on retry,
                // the dismissal runs after removeCode returns.
                view.showNoInternetDialog(
                    tryAgain = {
                        removeCode()
                        view.dismissPromoCodeDialog()
                    },
                    cancel = { view.dismissPromoCodeDialog() }
                )
            } else {
                view.hideLoadingBlock()
                view.showNoInternetDialog(
                    tryAgain = { removeCode() },
                    cancel = {}
                )
            }
        }
    }
}
