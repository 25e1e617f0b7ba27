/*
 * String constants that name the two kinds of active code.
 */
package com.eldetra.model.constants

/**
 * Values of ActiveCode.type. Plain vals, so Java reads them as DiscountType.INSTANCE.getPROMO().
 */
object DiscountType {
    val INVITE = "invite"
    val PROMO = "promo"
}
