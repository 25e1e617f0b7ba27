/*
 * One class serves both gateway calls, so the fields that are set decide the shape of each
 * request. Under Gson's default null skipping, the unset card number and expiry fields drop out of
 * the payment body. The key for cvv is written in capitals, as CVV.
 */
package com.eldetra.model.beans.payments.savecharge.entity

import com.google.gson.annotations.SerializedName

/**
 * Card fields under the gateway's key names. Tokenization sends the full card; the payment sends
 * only ccTempToken, cvv and the holder name.
 */
class CardData {
    @SerializedName("cardNumber")
    var cardNumber: String? = null
    @SerializedName("cardHolderName")
    var cardHolderName: String? = null
    @SerializedName("expirationMonth")
    var expirationMonth: String? = null
    @SerializedName("expirationYear")
    var expirationYear: String? = null
    @SerializedName("CVV")
    var cvv: String? = null
    @SerializedName("ccTempToken")
    var ccTempToken: String? = null
}
