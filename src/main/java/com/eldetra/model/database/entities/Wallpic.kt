package com.eldetra.model.database.entities

import android.arch.persistence.room.Entity

/**
 * An image of a past order. An image appears once per order, so reloading the history replaces
 * rows instead of adding them again. Read back as HistoryWallpic.
 */
@Entity(primaryKeys = ["orderId", "url"])
data class Wallpic(
        var url: String?,
        var orderId: Int,
        var copies: Int?
)
