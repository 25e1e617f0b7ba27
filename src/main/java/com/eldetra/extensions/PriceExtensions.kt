/*
 * Converts amounts kept in cents to dollar text for display and to floats.
 */
package com.eldetra.extensions

import java.util.Locale

/**
 * An amount in cents as dollars without the "$": whole dollars without decimals ("49" for 4900,
 * "0" for 0 or null), otherwise with two ("9.50" for 950).
 */
fun Int?.getPrice(): String {
    val cents = this ?: 0
    // Negative amounts follow the same rule: -950 gives "-9.50" and -4900 gives "-49".
    return if (cents % 100 == 0) (cents / 100).toString() else String.format(Locale.US, "%.2f", cents / 100.0)
}

@JvmName("getPriceOf")
fun getPrice(cents: Int?): String = cents.getPrice()

/** An amount in cents as dollars. */
fun fGetPrice(cents: Int): Float = cents / 100f
