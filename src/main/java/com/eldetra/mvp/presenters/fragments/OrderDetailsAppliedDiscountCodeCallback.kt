/*
 * A no-argument function object over OrderDetailsPresenterImpl that reads isInviteCodeSale afresh
 * on each call, so it follows the flag's value at call time.
 */
package com.eldetra.mvp.presenters.fragments

/**
 * Switches the discount layout by isInviteCodeSale; prices are not recalculated here.
 */
internal class OrderDetailsAppliedDiscountCodeCallback(private val presenter: OrderDetailsPresenterImpl):()->Unit {
    override fun invoke() {
        if (presenter.isInviteCodeSale) {
            presenter.view.changeToActiveInviteCodeDiscount()
        } else {
            presenter.view.changeToNoInviteCodeDiscount()
        }
    }
}
