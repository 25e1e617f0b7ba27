/*
 * Handles an order upload update by resetting the billing screen when the update reports an error:
 * it stops the loading animation, opens a retry dialog and enables confirm again. Updates without
 * an error are ignored.
 */
package com.eldetra.mvp.presenters.fragments

import com.eldetra.R
import com.eldetra.model.database.entities.OrderUpload

import io.reactivex.functions.Consumer

import timber.log.Timber

internal class ErrorUploadConsumer(private val presenter: BillingInfoPresenterImpl) : Consumer<OrderUpload> {
    override fun accept(it: OrderUpload) {
        if (it.isError()) {
            Timber.d("errorUpload")
            presenter.view.stopLoadingAnim()
            presenter.view.showTryAgainDialog(
                    presenter.context.getString(R.string.uploading_failed),
                    presenter.context.getString(R.string.please_check_your_internet_connection),
                    { presenter.onTryAgainDialogTryAgainClick() })
            // Confirm is enabled again so the form can be resubmitted.
            presenter.view.setConfirmButtonEnabled(true)

        }
    }
}
