package com.eldetra.model.beans.appsflyer

import com.google.gson.annotations.SerializedName

/**
 * AppsFlyer install attribution, under AppsFlyer's conversion data keys. status is "Organic" or
 * "Non-organic".
 */
data class AppsFlyerAttr(
        @SerializedName("af_status")
        val status: String = "",
        @SerializedName("campaign")
        val campaign: String? = null,
        @SerializedName("media_source")
        val mediaSource: String? = null,
        @SerializedName("agency")
        val agency: String? = null
)
