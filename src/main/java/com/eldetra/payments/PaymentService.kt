/*
 * Enumerates two payment service choices, STRIPE and SAVECHARGE.
 */
package com.eldetra.payments

enum class PaymentService {
    STRIPE, SAVECHARGE
}
