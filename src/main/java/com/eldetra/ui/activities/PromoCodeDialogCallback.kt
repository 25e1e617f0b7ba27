/*
 * A single shared no-argument callback whose invoke has no effect, usable wherever a () -> Unit is
 * expected.
 */
package com.eldetra.ui.activities

object PromoCodeDialogCallback : () -> Unit {
    override fun invoke() {
    }
}
