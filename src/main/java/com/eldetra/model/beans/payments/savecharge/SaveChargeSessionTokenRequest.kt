package com.eldetra.model.beans.payments.savecharge

import com.google.gson.annotations.SerializedName

/**
 * Body of payment/safecharge/get-session-token.
 */
data class SaveChargeSessionTokenRequest(
        @SerializedName("sid")
        var sid: String? = null
)
