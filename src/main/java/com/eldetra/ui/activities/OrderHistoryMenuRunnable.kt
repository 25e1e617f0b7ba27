/*
 * The delayed step of the Order History menu action, which starts that fragment on the listener's
 * activity.
 */
package com.eldetra.ui.activities

class OrderHistoryMenuRunnable(private val listener: OrderHistoryMenuClickListener) : Runnable {
    override fun run() {
        listener.activity.startOrderHistoryFragment()
    }
}
