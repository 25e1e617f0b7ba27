package com.eldetra.model.beans.invitecode

import com.google.gson.annotations.SerializedName

/**
 * Reply of code/use. confirmEmail asks for an email before the code is applied; otherwise
 * activeCode is the applied code.
 */
data class UseCodeResponse(
        @SerializedName("confirm_email")
        var confirmEmail: Boolean = false,
        @SerializedName("active_code")
        var activeCode: ActiveCode? = null
)
