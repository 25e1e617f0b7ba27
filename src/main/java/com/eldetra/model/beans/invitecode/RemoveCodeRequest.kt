/*
 * Request body that holds only the sid, serialized by Gson under that key.
 */
package com.eldetra.model.beans.invitecode

import com.google.gson.annotations.SerializedName

data class RemoveCodeRequest(@SerializedName("sid") private var sid: String? = null)
