/*
 * Delegates to impl.getReviewsHandbook(); the CoroutineScope receiver itself goes unused here.
 */
package com.eldetra.mvp.presenters.activities

import kotlinx.coroutines.experimental.CoroutineScope

internal suspend fun CoroutineScope.signUpReviewsHandbook(impl: SplashPresenterImpl)
{
    impl.getReviewsHandbook()
}
