package com.eldetra.model.beans.instagram

import com.google.gson.annotations.SerializedName

/**
 * One media item of the Instagram feed.
 */
data class InstagramData(@SerializedName("id")
                         val id: String? = null,
                         @SerializedName("images")
                         val images: InstagramImages? = null)
