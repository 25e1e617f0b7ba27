// Stand-in for the deltaDNA SDK (not served): the SDK's settings, kept and never used.
package com.deltadna.android.sdk;

public class Settings {
    private int backgroundEventUploadRepeatRateSeconds = 60;

    public Settings setBackgroundEventUploadRepeatRateSeconds(int seconds) {
        backgroundEventUploadRepeatRateSeconds = seconds;
        return this;
    }
}
