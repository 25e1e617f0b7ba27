/*
 * Both fields stay null if the reply lacks them. ccTempToken is the value later put in
 * CardData.ccTempToken for the payment.
 */
package com.eldetra.model.beans.payments.savecharge

import com.google.gson.annotations.SerializedName

/**
 * Reply of the card tokenization call: ccTempToken stands in for the card in the payment request.
 */
class CardTokenizationResponse {
    @SerializedName("sessionToken")
    var sessionToken: String? = null
    @SerializedName("ccTempToken")
    var ccTempToken: String? = null
}
