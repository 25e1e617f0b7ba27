/*
 * Gson request body that carries only the sid for the order history call.
 */
package com.eldetra.model.beans.history

import com.google.gson.annotations.SerializedName

data class OrderHistoryRequest(
    @SerializedName("sid")
    private var sid: String? = null
)
