/*
 * Request body that carries only the sid, serialized by Gson under "sid".
 */
package com.eldetra.model.beans.invitecode

import com.google.gson.annotations.SerializedName

data class DiscountFromFriendsRequest(@SerializedName("sid") private var sid: String? = null)
