/*
 * Room entity holding one past order per row, keyed by orderId; every column is nullable and
 * mutable.
 */
package com.eldetra.model.database.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class HistoryOrder(
        @PrimaryKey var orderId: Int?,
        var date: String?,
        var totalPrice: Int?,
        var finalPrice: Int?,
        var status: Int?,
        var count: Int?
)
{
}
