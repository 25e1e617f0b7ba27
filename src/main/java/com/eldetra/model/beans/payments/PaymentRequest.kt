package com.eldetra.model.beans.payments

import com.google.gson.annotations.SerializedName

/**
 * Request which is used to initiate payment
 *
 * @param sid user session id
 * @param orderId id of order
 * @param token payment token
 * @param email user email address
 * @param live live mode flag
 *
 */
data class PaymentRequest(

    @SerializedName("sid")
    var sid: String? = null,

    @SerializedName("order_id")
    var orderId: String? = null,

    @SerializedName("token")
    var token: String? = null,

    @SerializedName("email")
    var email: String? = null,

    @SerializedName("live")
    var live: Int? = null
)
