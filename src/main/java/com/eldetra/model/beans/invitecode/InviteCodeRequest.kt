package com.eldetra.model.beans.invitecode

import com.google.gson.annotations.SerializedName

/**
 * Body of code/use. email is sent only for codes that ask for one.
 */
data class InviteCodeRequest(
        @SerializedName("sid")
        var sid: String? = null,
        @SerializedName("code")
        var code: String? = null,
        @SerializedName("email")
        var email: String? = null
)
