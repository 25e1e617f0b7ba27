/*
 * Response body whose active_code key maps to an ActiveCode, null when not set.
 */
package com.eldetra.model.beans.invitecode

import com.google.gson.annotations.SerializedName

data class UseDiscountFromFriendResponse(@SerializedName("active_code")
                                         var activeCode: ActiveCode? = null)
