/*
 * Gson-mapped holder for a single optional device type string, sent under the JSON key deviceType.
 */
package com.eldetra.model.beans.payments.savecharge.entity

import com.google.gson.annotations.SerializedName

/**
 * Device details for the gateway's risk check.
 */
class DeviceDetails {
    @SerializedName("deviceType")
    var deviceType: String? = null
}
