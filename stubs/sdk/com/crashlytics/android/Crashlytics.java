// Stand-in for the Crashlytics SDK (not served): a kit that reports no crashes anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * This stub has no members, unlike the real kit, whose static methods such as logException record
 * reports.
 */
public class Crashlytics extends Kit {
}
