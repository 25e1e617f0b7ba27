/*
 * Stores friend discounts keyed by hashID, replacing any row with the same key, and clears the
 * whole table with one statement.
 */
package com.eldetra.model.database.daos

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.eldetra.model.database.entities.FriendDiscount

@Dao
interface FriendDiscountDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(discounts: List<FriendDiscount>)

    @Query("DELETE FROM friendDiscount")
    fun deleteAll()
}
