package com.eldetra.model.beans.history

import com.google.gson.annotations.SerializedName

/**
 * An image of a past order with the number of sets ordered.
 */
data class Pic(
        @SerializedName("url")
        var url: String? = null,
        @SerializedName("copies")
        var copies: Int? = null
)
