/*
 * Assembles the payment body for after the 3-D Secure page from values gathered earlier in the
 * gateway flow; it only copies them and sends nothing.
 */
package com.eldetra.payments.savecharge

import com.eldetra.model.beans.payments.OrderIdResponse
import com.eldetra.model.beans.payments.savecharge.Payment3DRequest
import com.eldetra.model.beans.payments.savecharge.SaveChargePaymentRequest

/**
 * The payment/safecharge/payment body after the 3-D Secure page: the payload sent to the dynamic
 * step again, with the gateway order id from that step's reply.
 */
object GetSaveChargePayment3DRequest {
    fun get(orderId: String?,
            sid: String?,
            saveChargePaymentRequest: SaveChargePaymentRequest?,
            saveChargeDynamic3DResponse: OrderIdResponse?,
            email: String): Payment3DRequest {
        val payment3DRequest = Payment3DRequest()
        payment3DRequest.orderId = orderId
        payment3DRequest.sid = sid
        payment3DRequest.email = email
        // These are two different ids: orderId is the caller's order, and saveChargeOrderId is the
        // gateway's id from the dynamic step. If that reply or the payment request is null,
        // saveChargeOrderId or payload stays null rather than failing.
        payment3DRequest.saveChargeOrderId = saveChargeDynamic3DResponse?.orderId
        payment3DRequest.payload = saveChargePaymentRequest?.payload
        return payment3DRequest
    }
}
