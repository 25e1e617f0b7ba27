/*
 * Context and Activity helpers for the soft keyboard, connectivity, the cache directory and the
 * device-type value sent to the card gateway. Each extension form calls the plain function beside
 * it.
 */
package com.eldetra.extensions

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Hides the soft keyboard shown for the activity's focused view. */
fun hideKeyboard(activity: Activity) {
    val view = activity.currentFocus ?: View(activity)
    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Both functions compile to a static hideKeyboard(Activity), so this JVM name keeps the two
 * signatures apart; Java callers use hideKeyboardOf.
 */
@JvmName("hideKeyboardOf")
fun Activity.hideKeyboard() = hideKeyboard(this)

fun isNetworkConnected(context: Context): Boolean {
    // The nullable cast and safe calls make a missing service or no active network answer false
    // instead of throwing.
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return connectivityManager?.activeNetworkInfo?.isConnected == true
}

@JvmName("isNetworkConnectedOf")
fun Context.isNetworkConnected(): Boolean = isNetworkConnected(this)

/** Deletes everything inside the app's cache directory (the cropped upload files). */
fun deleteCacheDirectory(context: Context) {
    // listFiles gives null when the directory cannot be read, and then nothing is deleted; the
    // cache directory itself is always kept.
    context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
}

/** The card gateway's device type: TABLET for large screens, SMARTPHONE otherwise. */
fun getDeviceType(context: Context): String {
    // The size constants ascend small, normal, large, xlarge, so large and xlarge screens count as
    // TABLET and an undefined size as SMARTPHONE.
    val size = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    return if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) "TABLET" else "SMARTPHONE"
}
