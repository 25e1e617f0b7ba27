/*
 * Wraps a blocking Stripe call in a Single, so callers choose the thread through their scheduler.
 */
package com.eldetra.payments

import android.content.Context
import com.stripe.android.Stripe
import com.stripe.android.model.Card
import com.stripe.android.model.Source
import com.stripe.android.model.SourceParams
import io.reactivex.Single

/**
 * Creates a Stripe card source. The call is synchronous inside the Single, so subscribe off the
 * main thread.
 */
class GetStripeSource(private val context: Context) {

    companion object {
        // The publishable key is not part of the tree; set the account's key here.
        const val PUBLISHABLE_KEY = "pk_test_STRIPE_PUBLISHABLE_KEY_PLACEHOLDER"
    }

    fun execute(card: Card): Single<Source> {
        // fromCallable defers the call until subscription and repeats it for each subscriber. An
        // SDK exception, or a null source, reaches onError instead of being thrown.
        return Single.fromCallable {
            Stripe(context, PUBLISHABLE_KEY).createSourceSynchronous(SourceParams.createCardParams(card))
        }
    }
}
