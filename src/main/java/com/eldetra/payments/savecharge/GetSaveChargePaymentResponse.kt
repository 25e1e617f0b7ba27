package com.eldetra.payments.savecharge

import com.eldetra.model.beans.Response
import com.eldetra.model.beans.payments.savecharge.SaveChargePaymentRequest
import com.eldetra.rest.RestApi
import com.eldetra.rest.RestClient
import io.reactivex.Single

/**
 * Wraps the shared RestClient.retrofitService in a new RestApi on every call.
 */
object GetSaveChargePaymentResponse {
    fun execute(saveChargePaymentRequest: SaveChargePaymentRequest): Single<Response> =
        RestApi(RestClient.retrofitService)
            .sendTempToken(saveChargePaymentRequest)
}
