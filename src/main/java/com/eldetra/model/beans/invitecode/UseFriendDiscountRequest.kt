package com.eldetra.model.beans.invitecode

import com.google.gson.annotations.SerializedName

/**
 * Body of code/use-discount-from-friend: claims the friend's discount with this hash id.
 */
data class UseFriendDiscountRequest(
        @SerializedName("sid")
        var sid: String? = null,
        @SerializedName("hash_id")
        var hashID: String? = null
)
