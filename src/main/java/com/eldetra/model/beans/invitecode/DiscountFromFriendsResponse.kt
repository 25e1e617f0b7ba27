/*
 * Response body whose discounts key holds a list of Discount entries, null when not set.
 */
package com.eldetra.model.beans.invitecode

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class DiscountFromFriendsResponse(@SerializedName("discounts")
                                       var discounts: ArrayList<Discount>? = null)
