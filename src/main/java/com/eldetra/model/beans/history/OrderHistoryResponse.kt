/*
 * Gson model of the order history response, whose JSON list key holds the orders.
 */
package com.eldetra.model.beans.history

import com.google.gson.annotations.SerializedName

data class OrderHistoryResponse(
    @SerializedName("list")
    var orders: ArrayList<Order>? = null
)
