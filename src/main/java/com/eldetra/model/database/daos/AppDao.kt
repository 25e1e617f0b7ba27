/*
 * Read-only query that returns one order's Wallpic rows as HistoryWallpic objects, run
 * synchronously, with an empty list when none match.
 */
package com.eldetra.model.database.daos

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import com.eldetra.model.database.entities.HistoryWallpic

@Dao
interface AppDao {

    @Query("SELECT * FROM wallpic WHERE orderId = :orderId")
    fun getWallpics(orderId: Int?): List<HistoryWallpic>
}
