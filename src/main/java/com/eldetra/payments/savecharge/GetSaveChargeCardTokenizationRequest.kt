/*
 * Builds the card tokenization request from a card, the session and user tokens, the holder's full
 * name and an email. It copies the card number, holder name, expiry, CVC and card address into
 * nested card and billing objects, and makes no network call.
 */
package com.eldetra.payments.savecharge

import com.eldetra.model.beans.payments.ShippingInfo
import com.eldetra.model.beans.payments.savecharge.CardTokenizationRequest
import com.eldetra.model.beans.payments.savecharge.entity.BillingAddress
import com.eldetra.model.beans.payments.savecharge.entity.CardData
import com.stripe.android.model.Card

object GetSaveChargeCardTokenizationRequest {
    fun get(card : Card,
            sessionToken : String,
            userTokenId : String,
            shippingInfo: ShippingInfo?,
            fullName: String,
    email: String): CardTokenizationRequest {
        val tokenizationRequest = CardTokenizationRequest()
        tokenizationRequest.sessionToken = sessionToken
        tokenizationRequest.userTokenId = userTokenId
        val cardData = CardData()
        cardData.cardNumber = card.number
        cardData.cardHolderName = card.name
        // The month is not zero-padded, so expMonth 3 becomes "3".
        cardData.expirationMonth = card.expMonth.toString()
        cardData.expirationYear = card.expYear.toInt().toString()
        cardData.cvv = card.cvc

        val billingAddress = BillingAddress()
        // Names are set only when splitting on single spaces gives exactly two parts. "first last"
        // fills both, while one word, three words or a doubled space leave both unset.
        val arrayName = fullName.split(" ")
        if (arrayName.size == 2) {
            billingAddress.firstName = arrayName[0]
            billingAddress.lastName = arrayName[1]
        }

        billingAddress.address = card.addressLine1
        billingAddress.country = card.addressCountry
        billingAddress.zip = card.addressZip
        billingAddress.state = card.addressState
        billingAddress.city = card.addressCity
        billingAddress.email = email

        tokenizationRequest.cardData = cardData
        tokenizationRequest.billingAddress = billingAddress

        return tokenizationRequest
    }
}
