/*
 * Side-menu Order History action: logs a side-menu-opened event, closes the drawers, then starts
 * the Order History screen 200 ms later.
 */
package com.eldetra.ui.activities

import android.view.View
import com.eldetra.R

class OrderHistoryMenuClickListener(val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.ddnaUtil.recordSideMenuOpenedEvent(activity.getString(R.string.order_history))

        activity.navDrawer.closeDrawers()
        activity.handlerUi.postDelayed(OrderHistoryMenuRunnable(this), 200)
    }
}
