/*
 * Gson-mapped sign-up request body that wraps an Info object under the "info" key.
 */
package com.eldetra.model.beans.login.request

import com.google.gson.annotations.SerializedName

data class SignUpRequest(
    @SerializedName("info")
    var info: Info? = null
)
