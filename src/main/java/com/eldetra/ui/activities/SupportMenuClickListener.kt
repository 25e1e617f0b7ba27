/*
 * Side-menu Support action: logs a side-menu-opened event, closes the drawers, then starts the
 * Support screen 200 ms later.
 */
package com.eldetra.ui.activities

import android.view.View
import com.eldetra.R

class SupportMenuClickListener(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.ddnaUtil.recordSideMenuOpenedEvent(activity.getString(R.string.support))

        activity.navDrawer.closeDrawers()
        activity.handlerUi.postDelayed(SupportMenuRunnable(this), 200)
    }
}
