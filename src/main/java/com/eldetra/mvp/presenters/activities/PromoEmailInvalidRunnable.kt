/*
 * Ends loading and marks the promo dialog's email field as rejected: cancel and apply return, and
 * the email underline and its text turn red.
 */
package com.eldetra.mvp.presenters.activities

import com.eldetra.R
import com.eldetra.model.beans.Response

import ru.gildor.coroutines.retrofit.Result

internal class PromoEmailInvalidRunnable(private val presenter: MainPresenterImpl, private val result: Result<Response>) : Runnable {

    override fun run() {
        presenter.view.hidePromoDialogLoading()
        presenter.view.showPromoDialogCancelAndApplyButtons()

        presenter.view.setPromoDialogEmailUnderLineColor(R.color.promoCodeRedColor)
        presenter.view.setPromoDialogEmailUnderLineTextColor(R.color.promoCodeRedColor)
        // The cast throws unless result is Result.Ok; a null server error message falls back to a
        // local string.
        presenter.view.setPromoDialogEmailErrorText((result as Result.Ok).value.error?.message
                ?: presenter.context.getString(R.string.this_email_is_not_valid))
    }
}
