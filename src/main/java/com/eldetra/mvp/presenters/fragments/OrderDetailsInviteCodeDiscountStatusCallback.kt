/*
 * Function object over OrderDetailsPresenterImpl; each call updates the discount layout first and
 * the prices second, and it reads no flag.
 */
package com.eldetra.mvp.presenters.fragments

internal class OrderDetailsInviteCodeDiscountStatusCallback(private val presenter: OrderDetailsPresenterImpl) :
    () -> Unit {
    override fun invoke() {
        // Unlike the other view-created callbacks, this always shows the active discount.
        presenter.view.changeToActiveInviteCodeDiscount()
        presenter.setPrices()
    }
}
