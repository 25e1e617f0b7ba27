package com.eldetra.model.beans.support

import com.google.gson.annotations.SerializedName

/**
 * Body of support/request.
 */
data class SupportMessage(
        @SerializedName("sid")
        var sid: String? = null,
        @SerializedName("email")
        var email: String? = null,
        @SerializedName("message")
        var message: String? = null
)
