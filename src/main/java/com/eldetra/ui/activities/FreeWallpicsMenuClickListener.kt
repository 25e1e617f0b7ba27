/*
 * Side-menu Free Wallpics action: logs a side-menu-opened event, closes the drawers, then starts
 * the Free Wallpics screen 200 ms later.
 */
package com.eldetra.ui.activities

import android.view.View
import com.eldetra.R

class FreeWallpicsMenuClickListener(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.ddnaUtil.recordSideMenuOpenedEvent(activity.getString(R.string.free_wallpics))

        activity.navDrawer.closeDrawers()
        activity.handlerUi.postDelayed(FreeWallpicsMenuRunnable(this), 200)
    }
}
