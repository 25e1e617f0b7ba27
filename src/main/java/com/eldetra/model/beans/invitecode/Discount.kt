package com.eldetra.model.beans.invitecode

import com.google.gson.annotations.SerializedName

/**
 * A discount earned when a friend used the user's invite code. name is the friend's name.
 */
data class Discount(
        @SerializedName("hash_id")
        var hashID: String? = null,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("is_used")
        var isUsed: Boolean = false
)
