package com.eldetra.model.beans.login.request

import com.google.gson.annotations.SerializedName

/**
 * Body of login: the stored session id and the app version.
 */
data class LoginRequest(
        @SerializedName("sid")
        var sid: String? = null,
        @SerializedName("version")
        var version: String? = null
)
