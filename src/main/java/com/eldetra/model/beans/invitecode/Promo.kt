/*
 * Parcelable promo details (discount type, value and campaign name), each a nullable string, so
 * the promo can travel inside ActiveCode through a Parcel.
 */
package com.eldetra.model.beans.invitecode

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Promo(@SerializedName("discount_type")
                 var discountType: String? = null,
                 @SerializedName("value")
                 var value: String? = null,
                 @SerializedName("campaign_name")
                 var campaignName: String? = null) : Parcelable
