/*
 * Gathers the sign-up Info from the device's ANDROID_ID, the build constants, the installed
 * version name and the default locale's language, reading all of them afresh on each getInfo call.
 */
package com.eldetra.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.eldetra.model.beans.login.request.Info
import java.util.Locale
import javax.inject.Inject

/**
 * Describes this device and app for sign-up.
 */
class AuthHelper @Inject constructor(private val context: Context) {

    /**
     * The suppression silences lint's HardwareIds warning about reading ANDROID_ID.
     */
    @SuppressLint("HardwareIds")
    fun getInfo(): Info {
        return Info(
                deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID),
                platform = "android",
                osVersion = Build.VERSION.RELEASE,
                deviceModel = Build.MODEL,
                appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName,
                language = Locale.getDefault().language)
    }
}
