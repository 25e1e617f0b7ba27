/*
 * Side-menu About action: logs a side-menu-opened event, closes the drawers, then starts the About
 * screen 200 ms later.
 */
package com.eldetra.ui.activities

import android.view.View
import com.eldetra.R

class AboutMenuClickListener(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.ddnaUtil.recordSideMenuOpenedEvent(activity.getString(R.string.about))

        activity.navDrawer.closeDrawers()
        activity.handlerUi.postDelayed(AboutMenuRunnable(this), 200)
    }
}
