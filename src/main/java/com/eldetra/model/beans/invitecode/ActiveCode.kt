/*
 * Parcelable record of a code with its type and nested Promo, filled by Gson and passable between
 * Android components through a Parcel.
 */
package com.eldetra.model.beans.invitecode

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ActiveCode(@SerializedName("type")
                      var type: String? = null,
                      @SerializedName("code")
                      var code: String? = null,
                      @SerializedName("promo")
                      var promo: Promo? = null) : Parcelable
