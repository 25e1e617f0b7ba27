/*
 * Retrofit interface for the card gateway's tokenization call.
 */
package com.eldetra.rest

import com.eldetra.model.beans.payments.savecharge.CardTokenizationRequest
import com.eldetra.model.beans.payments.savecharge.CardTokenizationResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The card gateway's REST calls, relative to RestClient's save-charge base URL. The gateway
 * answers with plain JSON, not with the backend's Response envelope.
 */
interface RetrofitSaveChargeService {

    companion object {
        /**
         * The path has no leading slash, so Retrofit appends it to the base URL's path instead of
         * replacing that path.
         */
        const val CARD_TOKENIZATION = "cardTokenization.do"
    }

    /**
     * The body is serialised by the configured converter, and the JSON reply is read straight into
     * CardTokenizationResponse.
     */
    @POST(CARD_TOKENIZATION)
    fun cardTokenization(
        @Body cardTokenizationRequest: CardTokenizationRequest
    ): Single<CardTokenizationResponse>
}
