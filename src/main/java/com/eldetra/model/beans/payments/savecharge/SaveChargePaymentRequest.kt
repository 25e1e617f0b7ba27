/*
 * Shares order_id, sid and payload with Payment3DRequest, which adds email and the gateway order
 * id.
 */
package com.eldetra.model.beans.payments.savecharge

import com.google.gson.annotations.SerializedName

/**
 * Body of payment/safecharge/dynamic.
 */
class SaveChargePaymentRequest {
    @SerializedName("order_id")
    var orderId: String? = null
    @SerializedName("sid")
    var sid: String? = null
    @SerializedName("payload")
    var payload: SaveChargePayload? = null
}
