/*
 * Gson-mapped sign-up response; here "invite_code" is a String, unlike the Int in LoginResponse.
 */
package com.eldetra.model.beans.login.response

import com.google.gson.annotations.SerializedName

/**
 * userId defaults to 0 and becomes null only when the JSON sends an explicit null.
 */
data class SignUpResponse(

    @SerializedName("sid")
    var sid: String? = null,

    @SerializedName("invite_code")
    var inviteCode: String? = null,

    @SerializedName("ads")
    var ads: Ads? = null,

    @SerializedName("country_code")
    var countryCode: String? = null,

    @SerializedName("user_id")
    var userId: Int? =0

)
