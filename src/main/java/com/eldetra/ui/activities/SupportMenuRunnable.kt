/*
 * The delayed step of the Support menu action, which starts the Support fragment on the listener's
 * activity.
 */
package com.eldetra.ui.activities

class SupportMenuRunnable(private val listener: SupportMenuClickListener) : Runnable {
    override fun run() {
        listener.activity.startSupportFragment()
    }
}
