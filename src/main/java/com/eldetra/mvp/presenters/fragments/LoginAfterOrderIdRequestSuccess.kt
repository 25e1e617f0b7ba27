/*
 * Suspending extension on a coroutine scope that only calls the presenter's login.
 */
package com.eldetra.mvp.presenters.fragments

import kotlinx.coroutines.experimental.CoroutineScope

internal suspend fun CoroutineScope.loginAfterOrderIdRequestSuccess(presenter: OrderDetailsPresenterImpl) {
    presenter.login()
}
