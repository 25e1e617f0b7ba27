package com.eldetra.model.beans.login.response

import com.google.gson.annotations.SerializedName

/**
 * Current server versions of the three handbooks; a handbook is fetched again when its stored
 * version differs.
 */
data class HandbooksVersions(
        @SerializedName("reviews")
        var reviews: Int? = null,
        @SerializedName("settings")
        var settings: Int? = null,
        @SerializedName("shipping")
        var shipping: Int? = null
)
