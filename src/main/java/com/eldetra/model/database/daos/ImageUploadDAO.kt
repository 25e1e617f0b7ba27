/*
 * Tracks images queued for upload. Insert replaces by id, update changes an existing row, and the
 * queries select by order or by id.
 */
package com.eldetra.model.database.daos

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import com.eldetra.model.database.entities.ImageUpload
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface ImageUploadDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(images: List<ImageUpload>)

    @Update
    fun updateImageUpload(imageUpload: ImageUpload)

    @Query("DELETE FROM imageUpload")
    fun deleteAll()

    @Query("SELECT * FROM imageUpload WHERE orderId = :orderId")
    fun getImagesUploadFlowableByOrderId(orderId: String?): Flowable<List<ImageUpload>>

    /**
     * isUploaded is stored as 0 or 1, so 0 selects the images not yet uploaded.
     */
    @Query("SELECT * FROM imageUpload WHERE orderId = :orderId AND isUploaded = 0")
    fun getImagesForUploadByOrderId(orderId: String?): Single<List<ImageUpload>>

    @Query("SELECT * FROM imageUpload WHERE id = :id")
    fun getImageById(id: String?): ImageUpload
}
