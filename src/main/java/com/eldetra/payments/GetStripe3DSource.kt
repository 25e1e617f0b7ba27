/*
 * Blocks on a network call to Stripe, so it must run off the main thread.
 */
package com.eldetra.payments

import android.content.Context
import com.stripe.android.Stripe
import com.stripe.android.model.Source
import com.stripe.android.model.SourceParams

/**
 * Creates, synchronously, the 3-D Secure source for a card source. price is in cents. The bank
 * page sends the browser to RETURN_URL when it is done.
 */
object GetStripe3DSource {

    const val RETURN_URL = "eldetra://3d-secure-complete"

    /**
     * A new Stripe client is made on every call. The currency is always usd, so price 1999 means
     * 19.99 dollars, and !! throws if the SDK returns no source.
     */
    fun execute(context: Context, source: Source, price: Long): Source {
        return Stripe(context, GetStripeSource.PUBLISHABLE_KEY).createSourceSynchronous(
                SourceParams.createThreeDSecureParams(price, "usd", RETURN_URL, source.id))!!
    }
}
