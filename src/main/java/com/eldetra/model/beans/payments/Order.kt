/*
 * A plain mutable holder with no serialization annotations; every field starts at zero or an empty
 * string, never null.
 */
package com.eldetra.model.beans.payments

/**
 * The order being put together on the order details screen, turned into an OrderIdRequest by
 * GetOrderIdRequest. price is in cents; time and token sign the request.
 */
class Order {
    var price: Int = 0
    var additionalTilesCount: Int = 0
    var time: String = ""
    var token: String = ""
    var countryCode: String = ""
}
