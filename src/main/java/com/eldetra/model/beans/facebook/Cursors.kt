package com.eldetra.model.beans.facebook

import com.google.gson.annotations.SerializedName

/**
 * Graph API paging cursors; after is null on the last page.
 */
data class Cursors(
        @SerializedName("before")
        var before: String? = null,
        @SerializedName("after")
        var after: String? = null)
