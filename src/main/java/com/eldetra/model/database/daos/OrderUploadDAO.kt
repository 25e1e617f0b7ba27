/*
 * Keeps one upload record per orderId together with its error flag. Insert replaces the existing
 * record, and lookups come both as a Flowable that follows table changes and as a direct read on
 * the calling thread.
 */
package com.eldetra.model.database.daos

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.eldetra.model.database.entities.OrderUpload
import io.reactivex.Flowable

@Dao
interface OrderUploadDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(orderUpload: OrderUpload)

    @Query("DELETE FROM orderUpload")
    fun deleteAll()

    @Query("SELECT * FROM orderUpload WHERE orderId = :orderId")
    fun getOrderFlowableById(orderId: String?): Flowable<OrderUpload>

    @Query("SELECT * FROM orderUpload WHERE orderId = :orderId")
    fun getOrderById(orderId: String?): OrderUpload
}
