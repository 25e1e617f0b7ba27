/*
 * Gson-mapped order response holding the order ids, redirect, final price, currency, token,
 * quantity and the outcome of any invite code.
 */
package com.eldetra.model.beans.payments

import com.eldetra.model.beans.invitecode.ActiveCode
import com.google.gson.annotations.SerializedName

/**
 * Two separate JSON keys map to two properties: "orderId" fills orderId and "order_id" fills
 * localOrderId. Non-null fields fall back to defaults such as 0, false or "USD".
 */
data class OrderIdResponse(
    @SerializedName("orderId") var orderId: String? = null,
    @SerializedName("order_id") var localOrderId: String? = null,
    @SerializedName("redirect") var redirect: String? = null,
    @SerializedName("client_order_id") var orderClientId: Int? = null,
    @SerializedName("invite_code") var inviteCodeStatus: Int = 0,
    @SerializedName("hasDiscount") var inviteCodeDiscount: Boolean = false,
    @SerializedName("final_price") var price: Int = 0,
    @SerializedName("currency") var currency: String = "USD",
    @SerializedName("token") var token: String = "",
    @SerializedName("quantity") var quantity: Int = 0,
    @SerializedName("discount_amount") var discountAmount: String? =null,
    @SerializedName("used_code") var activeCode: ActiveCode? = null

)
