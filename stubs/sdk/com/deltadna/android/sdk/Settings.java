// Stand-in for the deltaDNA SDK (not served): the SDK's settings, taken and never used.
package com.deltadna.android.sdk;

public class Settings {

    /**
     * The seconds value is ignored here, whereas the real setting changes how often events are
     * uploaded in the background.
     */
    public Settings setBackgroundEventUploadRepeatRateSeconds(int seconds) {
        return this;
    }
}
