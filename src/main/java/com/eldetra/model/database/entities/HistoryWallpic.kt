package com.eldetra.model.database.entities

/**
 * A row of the Wallpic table as the order history shows it.
 */
data class HistoryWallpic(
        var url: String?,
        var orderId: Int,
        var copies: Int?
)
