/*
 * Gson model of one order in the history list, together with its pictures.
 */
package com.eldetra.model.beans.history

import com.google.gson.annotations.SerializedName

data class Order(
    @SerializedName("order_id")
    var orderId: Int = 0,
    @SerializedName("date")
    var date: String? = null,
    @SerializedName("total_price")
    var totalPrice: Int? = 0,
    @SerializedName("final_price")
    var finalPrice: Int? = 0,
    @SerializedName("status")
    var status: Int? = 1,
    @SerializedName("pics")
    var wallpics: ArrayList<Pic>? = null
)
