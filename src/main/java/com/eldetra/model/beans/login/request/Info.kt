package com.eldetra.model.beans.login.request

import com.google.gson.annotations.SerializedName

/**
 * The device description sent with sign-up, built by AuthHelper.
 */
data class Info(
        @SerializedName("device_id")
        var deviceId: String? = null,
        @SerializedName("platform")
        var platform: String? = null,
        @SerializedName("os_version")
        var osVersion: String? = null,
        @SerializedName("device_model")
        var deviceModel: String? = null,
        @SerializedName("app_version")
        var appVersion: String? = null,
        @SerializedName("language")
        var language: String? = null
)
