/*
 * Declares the Room database over six entity tables at schema version 1, with no schema export,
 * and exposes seven DAO accessors. One of them, appDao, has no table of its own and reads the
 * Wallpic table as HistoryWallpic.
 */
package com.eldetra.model.database

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import com.eldetra.model.database.daos.AppDao
import com.eldetra.model.database.daos.FriendDiscountDAO
import com.eldetra.model.database.daos.HistoryOrderDAO
import com.eldetra.model.database.daos.ImageUploadDAO
import com.eldetra.model.database.daos.OrderUploadDAO
import com.eldetra.model.database.daos.PaymentDAO
import com.eldetra.model.database.daos.WallpicsDAO
import com.eldetra.model.database.entities.FriendDiscount
import com.eldetra.model.database.entities.HistoryOrder
import com.eldetra.model.database.entities.ImageUpload
import com.eldetra.model.database.entities.OrderUpload
import com.eldetra.model.database.entities.Payment
import com.eldetra.model.database.entities.Wallpic

/**
 * The app's Room database. Room's processor is not run: AppDataBase_Impl and the DAO _Impl
 * classes are written by hand and must follow any change made here.
 */
@Database(entities = [HistoryOrder::class, ImageUpload::class, OrderUpload::class, FriendDiscount::class,
    Payment::class, Wallpic::class], version = 1, exportSchema = false)
/**
 * The converter is registered at database level, so every entity and DAO here may use
 * Transformation; ImageUpload's transformation column holds the TEXT it produces.
 */
@TypeConverters(DataTypeConverter::class)
abstract class AppDataBase : RoomDatabase() {

    /**
     * AppDataBase_Impl implements each accessor: it creates the DAO on the first call and returns
     * that same instance on every later call.
     */
    abstract fun historyOrderDAO(): HistoryOrderDAO

    abstract fun imageUploadDAO(): ImageUploadDAO

    abstract fun orderUploadDAO(): OrderUploadDAO

    abstract fun friendDiscountDAO(): FriendDiscountDAO

    abstract fun paymentDAO(): PaymentDAO

    abstract fun wallpicsDAO(): WallpicsDAO

    abstract fun appDao(): AppDao
}
