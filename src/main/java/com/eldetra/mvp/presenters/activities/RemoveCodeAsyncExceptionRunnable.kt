package com.eldetra.mvp.presenters.activities

internal class RemoveCodeAsyncExceptionRunnable(private val presenter: MainPresenterImpl): Runnable {

    override fun run() {
        with(presenter) {
            if (view.isPromoCodeDialogVisible()) {
                view.hidePromoDialogLoading()
                view.dismissPromoCodeDialog()
            } else view.hideLoadingBlock()
            // Shown whether or not the promo dialog was open. Try again calls removeCode and
            // cancel does nothing.
            view.showNoInternetDialog(
                tryAgain = { removeCode() },
                cancel = {}
            )
        }
    }
}
