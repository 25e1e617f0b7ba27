package com.eldetra.model.beans.notification

import com.google.gson.annotations.SerializedName

/**
 * A notification delivered with login, e.g. type "used_invite" when a friend used the invite code.
 */
data class Notification(
        @SerializedName("id")
        var id: String? = null,
        @SerializedName("type")
        var type: String? = null
)
