/*
 * Copies the values straight into a new body without checks, so a null sid or order field goes
 * through as it is.
 */
package com.eldetra.payments

import com.eldetra.model.beans.payments.Order
import com.eldetra.model.beans.payments.OrderIdRequest

object GetOrderIdRequest {

    /** The order/new body: the order's price, extra tiles, country and its signed time. */
    fun get(order: Order, sid: String?): OrderIdRequest {
        return OrderIdRequest(sid, order.price, order.additionalTilesCount, order.time, order.token, order.countryCode)
    }
}
