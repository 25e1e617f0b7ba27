/*
 * Calls the presenter's getShippingHandBook from a suspending resume method, with no other logic.
 */
package com.eldetra.mvp.presenters.activities

internal class GetShippingHandBookResume(private val presenter:SplashPresenterImpl) {
    suspend fun resume() {
        presenter.getShippingHandBook()
    }

}
