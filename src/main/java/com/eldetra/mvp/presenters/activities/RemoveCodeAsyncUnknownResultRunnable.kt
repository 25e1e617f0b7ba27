package com.eldetra.mvp.presenters.activities

internal class RemoveCodeAsyncUnknownResultRunnable(private val presenter: MainPresenterImpl): Runnable {

    override fun run() {
        with(presenter) {
            if (view.isPromoCodeDialogVisible()) {
                view.hidePromoDialogLoading()
                view.dismissPromoCodeDialog()
            } else view.hideLoadingBlock()
            // Shown after either indicator is hidden. Retrying runs removeCode again and
            // cancelling leaves the state unchanged.
            view.showNoInternetDialog(
                tryAgain = { removeCode() },
                cancel = {}
            )
        }
    }
}
