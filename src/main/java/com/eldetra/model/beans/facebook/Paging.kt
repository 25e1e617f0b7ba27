/*
 * Gson model that holds the cursors object of a paged response.
 */
package com.eldetra.model.beans.facebook

import com.google.gson.annotations.SerializedName

data class Paging(
        @SerializedName("cursors")
        var cursors: Cursors? = null)
