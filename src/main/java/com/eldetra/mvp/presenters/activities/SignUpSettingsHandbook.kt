/*
 * Delegates to impl.getSettingsHandbook(); the CoroutineScope receiver itself goes unused here.
 */
package com.eldetra.mvp.presenters.activities

import kotlinx.coroutines.experimental.CoroutineScope

internal suspend fun CoroutineScope.signUpSettingsHandbook(impl: SplashPresenterImpl)
{
    impl.getSettingsHandbook()
}
