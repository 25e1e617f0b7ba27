package com.eldetra.model.beans.payments

import com.google.gson.annotations.SerializedName

/**
 * Body of order/new. The server checks price against its settings handbook; token is the MD5 of
 * sid, the shared secret, time, price and additionalTilesCount.
 */
data class OrderIdRequest(
        @SerializedName("sid")
        var sid: String? = null,
        @SerializedName("price")
        var price: Int = 0,
        @SerializedName("additional_tiles_count")
        var additionalTilesCount: Int = 0,
        @SerializedName("time")
        var time: String? = null,
        @SerializedName("token")
        var token: String? = null,
        @SerializedName("country_code")
        var countryCode: String? = null
)
