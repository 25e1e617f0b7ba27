/*
 * Keeps one payment record per orderId with status and type strings. Insert replaces, deleteAll
 * empties the table, and the lookup is a Flowable that queries again on table changes.
 */
package com.eldetra.model.database.daos

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.eldetra.model.database.entities.Payment
import io.reactivex.Flowable

@Dao
interface PaymentDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(payment: Payment)

    @Query("DELETE FROM payment")
    fun deleteAll()

    @Query("SELECT * FROM payment WHERE orderId = :orderId")
    fun getPaymentFlowableByOrderId(orderId: String?): Flowable<Payment>
}
