/*
 * The same payload type is nested under payload in both SaveChargePaymentRequest and
 * Payment3DRequest. Its keys are the gateway's camelCase names. cardLast4 travels beside cardData,
 * which in a payment holds only the temporary token, cvv and holder name.
 */
package com.eldetra.model.beans.payments.savecharge

import com.eldetra.model.beans.payments.savecharge.entity.BillingAddress
import com.eldetra.model.beans.payments.savecharge.entity.CardData
import com.eldetra.model.beans.payments.savecharge.entity.DeviceDetails
import com.google.gson.annotations.SerializedName

/**
 * The gateway part of a payment request: the tokenized card and who pays with it.
 */
class SaveChargePayload {
    @SerializedName("sessionToken")
    var sessionToken: String? = null
    @SerializedName("email")
    var email: String? = null
    @SerializedName("cardLast4")
    var cardLast4: String? = null
    @SerializedName("cardData")
    var cardData: CardData? = null
    @SerializedName("billingAddress")
    var billingAddress: BillingAddress? = null
    @SerializedName("deviceDetails")
    var deviceDetails: DeviceDetails? = null
}
