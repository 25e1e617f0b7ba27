package com.eldetra.mvp.presenters.activities

internal class PromoNoInternetDismissRunnable(private val presenter: MainPresenterImpl) : Runnable {

    override fun run() {
        presenter.view.hidePromoDialogLoading()
        presenter.view.dismissPromoCodeDialog()
        // Retry reopens the dialog without the code; cancel leaves it dismissed.
        presenter.view.showNoInternetDialog({ presenter.view.showPromoCodeDialog() }, { })
    }
}
