package com.eldetra.payments.savecharge

import com.eldetra.model.beans.Response
import com.eldetra.model.beans.payments.savecharge.SaveChargePaymentRequest
import com.eldetra.rest.RestApi
import com.eldetra.rest.RestClient
import io.reactivex.Single

/**
 * Wraps a new RestClient.getRetrofitService() in a new RestApi on every call.
 */
object GetSaveChargePaymentResponse {
    fun execute(saveChargePaymentRequest: SaveChargePaymentRequest): Single<Response> =
        RestApi(RestClient.getRetrofitService())
            .sendTempToken(saveChargePaymentRequest)
}
