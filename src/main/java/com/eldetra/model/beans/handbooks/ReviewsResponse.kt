package com.eldetra.model.beans.handbooks

import com.google.gson.annotations.SerializedName

/**
 * The reviews handbook. version is compared with HandbooksVersions.reviews after login.
 */
data class ReviewsResponse(
        @SerializedName("version")
        var version: Int? = null,
        @SerializedName("content")
        var content: List<Review>? = null
)
