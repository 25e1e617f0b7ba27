/*
 * Three string constants, one for each promo discount kind; a value that equals none of them
 * belongs to no kind listed here.
 */
package com.eldetra.model.constants

/**
 * Values of Promo.discountType. With FREE_TILES the value counts all free tiles, the three of the
 * base set included; with FREE_ADDITIONAL_TILES it counts free tiles beyond the base set.
 */
object PromoCodeType {
    val DISCOUNT_PERCENT = "discount_percent"
    val FREE_TILES = "free_tiles"
    val FREE_ADDITIONAL_TILES = "free_additional_tiles"
}
