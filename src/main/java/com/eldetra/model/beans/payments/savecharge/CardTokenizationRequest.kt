/*
 * Keys are the gateway's camelCase names, unlike the snake_case bodies sent to the app's own
 * server. Under Gson's default settings, fields left null are omitted from the JSON.
 */
package com.eldetra.model.beans.payments.savecharge

import com.eldetra.model.beans.payments.savecharge.entity.BillingAddress
import com.eldetra.model.beans.payments.savecharge.entity.CardData
import com.google.gson.annotations.SerializedName

/**
 * Body of the gateway's card tokenization call, under the gateway's own key names.
 */
class CardTokenizationRequest {
    @SerializedName("sessionToken")
    var sessionToken: String? = null
    @SerializedName("userTokenId")
    var userTokenId: String? = null
    @SerializedName("cardData")
    var cardData: CardData? = null
    @SerializedName("billingAddress")
    var billingAddress: BillingAddress? = null
}
