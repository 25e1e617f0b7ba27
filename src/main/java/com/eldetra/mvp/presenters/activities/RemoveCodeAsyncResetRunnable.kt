/*
 * Resets the promo code dialog to an empty, editable input state after a code is removed, or hides
 * the full-screen loading block when that dialog is not shown.
 */
package com.eldetra.mvp.presenters.activities

import com.eldetra.R

internal class RemoveCodeAsyncResetRunnable(private val presenter: MainPresenterImpl): Runnable {

    override fun run() {
        with(presenter) {
            if (view.isPromoCodeDialogVisible()) {
                view.hidePromoDialogLoading()
                // Swaps the done state back to the cancel and apply buttons so a new code can be
                // entered.
                view.setPromoCodeDialogDoneVisibility(false)
                view.setPromoCodeDialogCancelAndApplyButtonsVisibility(true)
                view.setPromoDialogPromoTextCursorVisible(true)
                view.setPromoCodeDialogCodeText("")
                view.setPromoCodeDialogClearButtonVisible(false)
                view.setPromoCodeDialogCheckVisible(false)
                view.setPromoDialogUnderLineTextColor(R.color.loadinPromoBg)
                view.setPromoDialogInputUnderLineColor(R.color.loadinPromoBg)
                view.hidePromoCodeDialogCodeError()
                // The email fields are reset only when the email block is visible, and the block
                // itself is hidden last, after its text, colors, font and cursor are restored.
                if (view.isPromoDialogEmailVisible()) {
                    view.setPromoDialogEmailCheckVisible(false)
                    view.setPromoDialogEmailTextColor(R.color.loadinPromoBg)
                    view.setPromoDialogEmailTextFontFamily(R.font.museosans_500)
                    view.setPromoDialogEmailUnderLineColor(R.color.loadinPromoBg)
                    view.setPromoDialogEmailCursorVisible(true)
                    view.setPromoDialogEmailText("")
                    view.setPromoDialogEmailTitleVisible(false)
                    view.setPromoCodeDialogEmailBlockVisibility(false)
                }
            } else view.hideLoadingBlock()
        }
    }
}
