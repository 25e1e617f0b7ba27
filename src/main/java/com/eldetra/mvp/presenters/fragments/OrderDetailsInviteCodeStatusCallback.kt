/*
 * Function object over OrderDetailsPresenterImpl that picks the discount layout from
 * isInviteCodeSale at call time and then recalculates prices.
 */
package com.eldetra.mvp.presenters.fragments

internal class OrderDetailsInviteCodeStatusCallback(private val presenter: OrderDetailsPresenterImpl):()->Unit {
    override fun invoke() {
        if (presenter.isInviteCodeSale) {
            presenter.view.changeToActiveInviteCodeDiscount()
        } else {
            presenter.view.changeToNoInviteCodeDiscount()
        }
        // Prices are recalculated only after the discount layout has been set.
        presenter.setPrices()
    }
}
