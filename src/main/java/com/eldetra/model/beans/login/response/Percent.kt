package com.eldetra.model.beans.login.response

import com.google.gson.annotations.SerializedName

/**
 * A percent sale of an ad: amount is the percent taken off.
 */
data class Percent(
        @SerializedName("amount")
        var amount: Int = 0
)
