/*
 * Routes the three invite-code preference keys from SharedPreferencesUtil to their callbacks and
 * ignores every other key. subscribe may be called again at any time, because it drops the
 * previous subscription first; dispose ends the subscription.
 */
package com.eldetra.utils.rx.subscriptions

import com.eldetra.model.UserData
import com.eldetra.utils.SharedPreferencesUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * While subscribed, runs the callback of whichever stored invite-code value changes: its status,
 * its discount status, or the applied discount code. Each callback also runs once on subscription,
 * for the stored state. All run on the main thread.
 */
class InviteCodeStatusSubscription(private val sharedPreferencesUtil: SharedPreferencesUtil,
                                   private val onInviteCodeStatusChanged: () -> Unit,
                                   private val onInviteCodeDiscountStatusChanged: () -> Unit,
                                   private val onAppliedDiscountCodeChanged: () -> Unit) {

    private var disposable: Disposable? = null

    fun subscribe() {
        // Without this a second subscribe would leave two live listeners, and each callback would
        // run twice per change.
        dispose()
        val keys = listOf(UserData.INVITE_CODE_STATUS, UserData.INVITE_CODE_DISCOUNT_STATUS, UserData.APPLIED_DISCOUNT_CODE)
        // observeOn posts through the main looper, so even the three startWith keys reach the
        // callbacks on a later turn, not during subscribe.
        disposable = sharedPreferencesUtil.changedKeys().startWith(keys).observeOn(AndroidSchedulers.mainThread()).subscribe { key ->
            when (key) {
                UserData.INVITE_CODE_STATUS -> onInviteCodeStatusChanged()
                UserData.INVITE_CODE_DISCOUNT_STATUS -> onInviteCodeDiscountStatusChanged()
                UserData.APPLIED_DISCOUNT_CODE -> onAppliedDiscountCodeChanged()
            }
        }
    }

    fun dispose() {
        disposable?.dispose()
        disposable = null
    }
}
