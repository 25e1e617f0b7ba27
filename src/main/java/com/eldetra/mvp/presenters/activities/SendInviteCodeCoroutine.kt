package com.eldetra.mvp.presenters.activities

import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.async

internal class SendInviteCodeCoroutine(private val presenter: MainPresenterImpl, private val inviteCode: String, private val email: String?) {

    // Puts the promo dialog into its loading state, then sends the code in the background
    suspend fun CoroutineScope.invoke() {
        // An already open dialog is reused; only a newly shown one is given inviteCode.
        if (!presenter.view.isPromoCodeDialogVisible()) {
            presenter.view.showPromoCodeDialog(inviteCode)
        }
        presenter.view.hidePromoDialogCloseAndApplyButtons()
        presenter.view.showPromoDialogLoading()

        // Not awaited, so invoke returns while the request is still running.
        async { with(SendInviteCodeLaunch(presenter, inviteCode, email)) { invoke() } }
    }
}
