package com.eldetra.model.database.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * A stored Discount from a friend who used the user's invite code.
 */
@Entity
data class FriendDiscount(
        @PrimaryKey var hashID: String,
        var name: String?,
        var isUsed: Boolean
)
