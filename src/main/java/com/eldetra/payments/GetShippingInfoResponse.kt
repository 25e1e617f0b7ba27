/*
 * Sends a ShippingInfoRequest through RestApi.getShippingInfo, with a new RestApi wrapping
 * RestClient's Retrofit service on every call, and returns the Single of Response.
 */
package com.eldetra.payments

import com.eldetra.model.beans.Response
import com.eldetra.model.beans.payments.ShippingInfoRequest
import com.eldetra.rest.RestApi
import com.eldetra.rest.RestClient
import io.reactivex.Single

object GetShippingInfoResponse {

    fun execute(shippingInfoRequest: ShippingInfoRequest): Single<Response> {
        return RestApi(RestClient.getRetrofitService()).getShippingInfo(shippingInfoRequest)
    }

}
