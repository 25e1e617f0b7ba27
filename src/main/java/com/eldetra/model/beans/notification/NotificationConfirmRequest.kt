package com.eldetra.model.beans.notification

import com.google.gson.annotations.SerializedName

/**
 * Body of notification/confirm: marks the notification with this id as seen.
 */
data class NotificationConfirmRequest(
        @SerializedName("sid")
        var sid: String? = null,
        @SerializedName("id")
        var id: String? = null
)
