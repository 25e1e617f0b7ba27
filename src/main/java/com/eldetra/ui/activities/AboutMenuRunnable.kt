/*
 * The delayed step of the About menu action, which starts the About fragment on the listener's
 * activity.
 */
package com.eldetra.ui.activities

class AboutMenuRunnable(private val listener: AboutMenuClickListener) : Runnable {
    override fun run() {
        listener.activity.startAboutFragment()
    }
}
