/*
 * Submits a PaymentRequest as an order through RestApi.sendOrder, building a new RestApi over
 * RestClient's Retrofit service for every call.
 */
package com.eldetra.payments

import com.eldetra.model.beans.Response
import com.eldetra.model.beans.payments.PaymentRequest
import com.eldetra.rest.RestApi
import com.eldetra.rest.RestClient
import io.reactivex.Single

object GetStripeResponse {

    fun execute(request: PaymentRequest): Single<Response> {
        return RestApi(RestClient.getRetrofitService()).sendOrder(request)
    }

}
