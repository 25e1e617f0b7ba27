/*
 * Thin layer over the save-charge Retrofit service, built by Dagger through the @Inject
 * constructor.
 */
package com.eldetra.rest

import com.eldetra.model.beans.payments.savecharge.CardTokenizationRequest
import com.eldetra.model.beans.payments.savecharge.CardTokenizationResponse
import io.reactivex.Single
import javax.inject.Inject

/**
 * Forwards each call unchanged to retrofitSaveChargeService, as RestApi does for the backend.
 */
class RestSaveChargeApi @Inject constructor(private val retrofitSaveChargeService: RetrofitSaveChargeService) {

    /**
     * Returns the service's Single as it is; the request goes out when the Single is subscribed.
     */
    fun cardTokenization(cardTokenizationRequest: CardTokenizationRequest): Single<CardTokenizationResponse> {
        return retrofitSaveChargeService.cardTokenization(cardTokenizationRequest)
    }
}
