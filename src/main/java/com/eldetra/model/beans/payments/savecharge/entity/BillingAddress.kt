/*
 * Every field is a nullable var that starts as null. Under Gson's default settings, a partly
 * filled address serializes with only the keys that were set. The same type is used in both the
 * tokenization request and the payment payload.
 */
package com.eldetra.model.beans.payments.savecharge.entity

import com.google.gson.annotations.SerializedName

/**
 * Billing address under the gateway's key names.
 */
class BillingAddress {
    @SerializedName("firstName")
    var firstName: String? = null
    @SerializedName("lastName")
    var lastName: String? = null
    @SerializedName("address")
    var address: String? = null
    @SerializedName("country")
    var country: String? = null
    @SerializedName("zip")
    var zip: String? = null
    @SerializedName("state")
    var state: String? = null
    @SerializedName("city")
    var city: String? = null
    @SerializedName("email")
    var email: String? = null
}
