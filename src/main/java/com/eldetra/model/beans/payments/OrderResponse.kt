package com.eldetra.model.beans.payments

import android.annotation.SuppressLint
import android.os.Parcelable
import com.eldetra.model.beans.invitecode.ActiveCode
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Represents response for creating order
 *
 * @param orderId order id
 * @param totalPrice total price of images
 * @param discountSize size of discount
 * @param discountAmount amount of discount
 * @param finalPrice total price with discount
 * @param photoAmount photo amount
 * @param activeCode discount code information
 *
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class OrderResponse(

    @SerializedName("order_id")
    var orderId: String?,

    @SerializedName("total_price")
    var totalPrice: Int?,

    @SerializedName("discount_amount")
    var discountAmount: String?,

    @SerializedName("discount_size")
    var discountSize: String?,

    @SerializedName("final_price")
    var finalPrice: Long?,

    @SerializedName("quantity")
    var photoAmount: Int?,

    @SerializedName("active_code")
    var activeCode: ActiveCode? = null

    ): Parcelable
