package com.eldetra.model.beans.login.response

import com.google.gson.annotations.SerializedName

/**
 * A fixed-price sale of an ad, in cents: the price of the base set and of each additional tile.
 * A null value keeps the regular price.
 */
data class Fixed(
        @SerializedName("min_price")
        var minPrice: Int? = null,
        @SerializedName("additional_price")
        var additionalPrice: Int? = null
)
