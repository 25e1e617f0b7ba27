package com.eldetra.model.beans.handbooks

import com.google.gson.annotations.SerializedName

/**
 * A country the shop ships to, with its shipping cost and time.
 */
data class ShippingCountry(
        @SerializedName("code")
        var code: String? = null,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("shipping")
        var shipping: Shipping? = null
)
