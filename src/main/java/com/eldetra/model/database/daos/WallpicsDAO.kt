/*
 * Room DAO that writes a batch of Wallpic rows, replacing any stored row whose primary key
 * (orderId and url) already matches.
 */
package com.eldetra.model.database.daos

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import com.eldetra.model.database.entities.Wallpic

@Dao
interface WallpicsDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(wallpics: List<Wallpic>)
}
