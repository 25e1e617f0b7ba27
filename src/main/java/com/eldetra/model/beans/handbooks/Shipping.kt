/*
 * Gson model of one shipping option: amount, currency, days and active flag.
 */
package com.eldetra.model.beans.handbooks

import com.google.gson.annotations.SerializedName

/**
 * This is a plain class, not a data class, so equality compares identity.
 */
class Shipping(
    @SerializedName("amount")
    var amount: Int = 0,
    @SerializedName("currency")
    var currency: String? = null,
    @SerializedName("days")
    var days: Int = 0,
    @SerializedName("is_active")
    var isActive: Boolean? = null
)
