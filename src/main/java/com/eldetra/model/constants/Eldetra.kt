/*
 * Single compile-time switch that holds the payment service constant; changing it changes the
 * gateway wherever this value is read.
 */
package com.eldetra.model.constants

import com.eldetra.payments.PaymentService

/**
 * App-wide settings. PAYMENT_SERVICE picks the card gateway used by the billing screen.
 */
object Eldetra {
    val PAYMENT_SERVICE: PaymentService = PaymentService.SAVECHARGE
}
