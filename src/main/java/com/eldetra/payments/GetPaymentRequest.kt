/*
 * Indexing syntax GetPaymentRequest[orderId, token, sid, email] builds a PaymentRequest, passing
 * sid first to its constructor.
 */
package com.eldetra.payments

import com.eldetra.model.beans.payments.PaymentRequest

object GetPaymentRequest {

    operator fun get(orderId: String?, token: String?, sid: String?, email: String): PaymentRequest {
        return PaymentRequest(sid, orderId, token, email)
    }

}
