/*
 * Delegates to impl.getShippingHandBook(); the CoroutineScope receiver itself goes unused here.
 */
package com.eldetra.mvp.presenters.activities

import kotlinx.coroutines.experimental.CoroutineScope

internal suspend fun CoroutineScope.signUpShippingHandBook(impl: SplashPresenterImpl)
{
    impl.getShippingHandBook()
}
