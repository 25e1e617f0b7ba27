/*
 * Suspending wrapper that, when invoked on a coroutine scope, passes the invite code and optional
 * email to the presenter's sendInviteCodeAsync.
 */
package com.eldetra.mvp.presenters.activities

import kotlinx.coroutines.experimental.CoroutineScope

internal class SendInviteCodeLaunch(private val presenter: MainPresenterImpl,
                                    private val inviteCode: String,
                                    private val email: String?) {

    suspend operator fun CoroutineScope.invoke() {
        presenter.sendInviteCodeAsync(inviteCode, email)
    }
}
