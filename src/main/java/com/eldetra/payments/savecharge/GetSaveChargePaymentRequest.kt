/*
 * Builds the save-charge payment request that follows tokenization. It carries the order id and
 * sid, plus a payload with the session token and temp card token from the tokenization response,
 * the CVV, holder name, billing address, email, device type and last four card digits. Only the
 * card's number and address fields are read from the card.
 */
package com.eldetra.payments.savecharge

import com.eldetra.model.beans.payments.ShippingInfo
import com.eldetra.model.beans.payments.savecharge.CardTokenizationResponse
import com.eldetra.model.beans.payments.savecharge.SaveChargePayload
import com.eldetra.model.beans.payments.savecharge.SaveChargePaymentRequest
import com.eldetra.model.beans.payments.savecharge.entity.BillingAddress
import com.eldetra.model.beans.payments.savecharge.entity.CardData
import com.eldetra.model.beans.payments.savecharge.entity.DeviceDetails
import com.stripe.android.model.Card

object GetSaveChargePaymentRequest {
    fun get(cardTokenizationResponse: CardTokenizationResponse,
    cvv: String,
    amount: String,
    shippingInfo: ShippingInfo?,
    card: Card,
    fullName : String,
    orderId : String?,
    sid : String?,
    deviceType : String,
    email: String) : SaveChargePaymentRequest{
        val paymentRequest : SaveChargePaymentRequest = SaveChargePaymentRequest()
        paymentRequest.orderId = orderId
        paymentRequest.sid = sid

        val payload = SaveChargePayload()
        payload.sessionToken = cardTokenizationResponse.sessionToken
        payload.email = email
        // Takes the last four characters, so "4242424242424242" gives "4242". A null number throws
        // at !!, and a number shorter than four characters makes substring throw.
        payload.cardLast4 = card.number!!.substring(card.number!!.length - 4, card.number!!.length)

        val cardData = CardData()
        cardData.cvv=cvv
        cardData.ccTempToken=cardTokenizationResponse.ccTempToken
        // The holder name here is the full name passed in, not the name stored on the card.
        cardData.cardHolderName = fullName
        payload.cardData = cardData

        val billingAddress = BillingAddress()
        // Same two-part rule as the tokenization request: anything other than exactly two
        // space-separated parts leaves first and last name unset.
        val arrayName = fullName.split(" ")
        if (arrayName.size == 2){
            billingAddress.firstName = arrayName[0]
            billingAddress.lastName = arrayName[1]
        }
        billingAddress.address = card.addressLine1
        billingAddress.zip = card.addressZip
        billingAddress.city = card.addressCity
        billingAddress.state = card.addressState
        billingAddress.country = card.addressCountry
        billingAddress.email = email
        payload.billingAddress = billingAddress

        val deviceDetails = DeviceDetails()
        deviceDetails.deviceType = deviceType
        payload.deviceDetails = deviceDetails
        paymentRequest.payload = payload

        return paymentRequest
    }
}
