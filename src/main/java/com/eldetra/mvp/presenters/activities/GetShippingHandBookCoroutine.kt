/*
 * Exposes the presenter's getShippingHandBook call as a suspending run step, adding nothing else.
 */
package com.eldetra.mvp.presenters.activities

internal class GetShippingHandBookCoroutine(private val presenter: SplashPresenterImpl) {
    suspend fun run() {
        presenter.getShippingHandBook()
    }
}
