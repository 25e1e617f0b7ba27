/*
 * Room entity with one row per order id; isError returns the same value as hasError.
 */
package com.eldetra.model.database.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * Upload state of an order's images: hasError is set when an upload failed.
 */
@Entity
class OrderUpload(@PrimaryKey var orderId: String, var hasError: Boolean) {
    fun isError(): Boolean = hasError
}
