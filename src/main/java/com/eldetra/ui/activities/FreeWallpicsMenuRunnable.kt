/*
 * The delayed step of the Free Wallpics menu action, which starts that fragment on the listener's
 * activity.
 */
package com.eldetra.ui.activities

class FreeWallpicsMenuRunnable(private val listener: FreeWallpicsMenuClickListener) : Runnable {
    override fun run() {
        listener.activity.startFreeWallpicsFragment()
    }
}
