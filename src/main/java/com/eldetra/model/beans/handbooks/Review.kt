/*
 * Gson model of a single review, read from JSON name, from and message keys.
 */
package com.eldetra.model.beans.handbooks

import com.google.gson.annotations.SerializedName

data class Review(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("from")
    var from: String? = null,
    @SerializedName("message")
    var message: String? = null,
    var drawable: Int? = null
)
