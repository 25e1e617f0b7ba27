/*
 * Mixes key styles: its own fields use snake_case for the app's server, while payload keeps the
 * gateway's camelCase names. For saveChargeOrderId, the annotation, not the property name, fixes
 * the JSON key.
 */
package com.eldetra.model.beans.payments.savecharge

import com.google.gson.annotations.SerializedName

/**
 * Body of payment/safecharge/payment, sent after the 3-D Secure page: the earlier payload again
 * and the gateway order id from the dynamic step's reply.
 */
class Payment3DRequest {
    @SerializedName("order_id")
    var orderId: String? = null
    @SerializedName("sid")
    var sid: String? = null
    @SerializedName("email")
    var email: String? = null
    @SerializedName("safecharge_order_id")
    var saveChargeOrderId: String? = null
    @SerializedName("payload")
    var payload: SaveChargePayload? = null
}
