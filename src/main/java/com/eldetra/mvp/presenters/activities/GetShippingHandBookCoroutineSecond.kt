package com.eldetra.mvp.presenters.activities

internal class GetShippingHandBookCoroutineSecond(private val presenter: SplashPresenterImpl) {
    /**
     * Suspend entry point that forwards straight to the presenter's handbook fetch.
     */
    suspend fun run() {
        presenter.getShippingHandBook()
    }

}
