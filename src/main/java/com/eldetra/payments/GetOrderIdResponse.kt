/*
 * Wraps the order-id call: each execute builds a new RestApi over RestClient's Retrofit service
 * and returns its Single of Response.
 */
package com.eldetra.payments

import com.eldetra.model.beans.Response
import com.eldetra.model.beans.payments.OrderIdRequest
import com.eldetra.rest.RestApi
import com.eldetra.rest.RestClient
import io.reactivex.Single

class GetOrderIdResponse {

    fun execute(orderIdRequest: OrderIdRequest): Single<Response> {
        return RestApi(RestClient.getRetrofitService()).getOrderId(orderIdRequest)
    }

}
