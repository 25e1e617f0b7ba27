/*
 * Suspending extension on a coroutine scope whose whole body is a call to the presenter's login.
 */
package com.eldetra.mvp.presenters.fragments

import kotlinx.coroutines.experimental.CoroutineScope

internal suspend fun CoroutineScope.loginAfterOrderIdRequestSuccessRetry(presenter: OrderDetailsPresenterImpl) {
    presenter.login()
}
