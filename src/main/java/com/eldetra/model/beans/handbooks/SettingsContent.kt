/*
 * Gson model of settings values read from snake_case JSON keys.
 */
package com.eldetra.model.beans.handbooks

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin adds a no-argument constructor, and keys missing from
 * the JSON leave null or 0.
 */
data class SettingsContent(
        @SerializedName("support_email")
        var supportEmail: String? = null,
        @SerializedName("discount")
        var discount: Int = 0,
        @SerializedName("min_price")
        var minPrice: Int = 0,
        @SerializedName("price_for_one")
        var priceForOne: Int = 0,
        @SerializedName("shipping_price")
        var shippingPrice: Int = 0
)
