/*
 * Hands the request to RestSaveChargeApi and returns its Single unchanged. Nothing is sent until
 * the caller subscribes, and errors arrive through that Single.
 */
package com.eldetra.payments.savecharge

import com.eldetra.model.beans.payments.savecharge.CardTokenizationRequest
import com.eldetra.model.beans.payments.savecharge.CardTokenizationResponse
import com.eldetra.rest.RestSaveChargeApi
import io.reactivex.Single

/**
 * Sends the card to the gateway's tokenization call; the response carries the temporary card
 * token.
 */
object GetSaveChargeCardTokenizationResponse {
    fun execute(api: RestSaveChargeApi, request: CardTokenizationRequest): Single<CardTokenizationResponse> =
        api.cardTokenization(request)
}
