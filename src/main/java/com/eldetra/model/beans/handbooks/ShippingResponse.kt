package com.eldetra.model.beans.handbooks

import com.google.gson.annotations.SerializedName

/**
 * The shipping handbook: one entry per country, in the order the country spinners show them.
 */
data class ShippingResponse(
        @SerializedName("version")
        var version: Int? = null,
        @SerializedName("content")
        var content: List<ShippingCountry>? = null
)
