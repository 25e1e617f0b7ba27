/*
 * Saves history orders keyed by orderId, replacing existing rows, and exposes the whole table as a
 * Flowable that Room queries again whenever the table changes.
 */
package com.eldetra.model.database.daos

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.eldetra.model.database.entities.HistoryOrder
import io.reactivex.Flowable

@Dao
interface HistoryOrderDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(orders: List<HistoryOrder>)

    @Query("SELECT * FROM historyOrder")
    fun getHistoryOrderFlowable(): Flowable<List<HistoryOrder>>
}
