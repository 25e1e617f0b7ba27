package com.eldetra.model.beans.handbooks

import com.google.gson.annotations.SerializedName

/**
 * Body of directory/download. type is "reviews", "settings" or "shipping".
 */
data class HandbookRequest(
        @SerializedName("sid")
        var sid: String? = null,
        @SerializedName("type")
        var type: String? = null
)
