package com.eldetra.model.beans.payments

import com.google.gson.annotations.SerializedName

/**
 * Body of order/shipping-info: the shipping address of the order.
 */
data class ShippingInfoRequest(
        @SerializedName("sid")
        var sid: String? = null,
        @SerializedName("order_id")
        var orderId: String? = null,
        @SerializedName("shipping_info")
        var shippingInfo: ShippingInfo? = null
)
