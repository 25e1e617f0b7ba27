/*
 * Sends analytics events through the AppsFlyer SDK singleton, one function per event. The named
 * custom events carry empty parameter maps; only the purchase event carries values, under
 * AppsFlyer's predefined parameter names.
 */
package com.eldetra.extensions

import android.content.Context
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib

fun Context.appsFlyerOpenEvent() {
    AppsFlyerLib.getInstance().logEvent(this, "app_open", HashMap<String, Any>())
}

fun appsFlyerOrderDetailsOpen(context: Context) {
    AppsFlyerLib.getInstance().logEvent(context, "order_details_open", HashMap<String, Any>())
}

fun appsFlyerPhotoAdded(context: Context) {
    AppsFlyerLib.getInstance().logEvent(context, "photo_added", HashMap<String, Any>())
}

/**
 * price goes under REVENUE exactly as given: passing fGetPrice(4900) reports 49.0, while passing
 * 4900 reports 4900 in the named currency.
 */
fun appsFlyerPurchaseEvent(context: Context, currency: String, price: Number, quantity: Int, token: String, orderNumber: String) {
    val values = HashMap<String, Any>()
    values[AFInAppEventParameterName.REVENUE] = price
    values[AFInAppEventParameterName.CURRENCY] = currency
    values[AFInAppEventParameterName.QUANTITY] = quantity
    values[AFInAppEventParameterName.RECEIPT_ID] = token
    values[AFInAppEventParameterName.ORDER_ID] = orderNumber
    AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.PURCHASE, values)
}

fun appsFlyerPurchaseCompleted(context: Context) {
    AppsFlyerLib.getInstance().logEvent(context, "purchase_completed", HashMap<String, Any>())
}
