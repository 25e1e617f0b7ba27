/*
 * Shows loading inside the promo dialog when it is open, otherwise as a full-screen block, then
 * starts removeCodeAsync.
 */
package com.eldetra.mvp.presenters.activities

import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.async

internal class RemoveCodeLaunch(private val presenter: MainPresenterImpl) {

    suspend operator fun CoroutineScope.invoke() {
        with(presenter) {
            if (view.isPromoCodeDialogVisible()) {
                view.setPromoCodeDialogDoneVisibility(false)
                view.showPromoDialogLoading()
            } else view.showLoadingBlock()
            // The Deferred is never awaited, so invoke returns without waiting.
            async { removeCodeAsync() }
        }
    }
}
