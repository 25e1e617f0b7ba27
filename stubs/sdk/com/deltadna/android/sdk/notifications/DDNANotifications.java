// Stand-in for the deltaDNA notifications module (not served): push registration does nothing.
package com.deltadna.android.sdk.notifications;

import android.content.Context;

public final class DDNANotifications {
    private DDNANotifications() {
    }

    public static void register(Context context) {
    }
}
