/*
 * Converts a Transformation to and from a Gson JSON string for Room columns.
 */
package com.eldetra.model.database

import android.arch.persistence.room.TypeConverter
import com.eldetra.ui.views.krop.Transformation
import com.google.gson.Gson

/**
 * Stores a Transformation in a TEXT column as Gson JSON; null stays null.
 */
class DataTypeConverter {

    /**
     * One Gson per converter; Gson instances can be shared across threads.
     */
    private val gson = Gson()

    @TypeConverter
    fun fromTransformation(transformation: Transformation?): String? =
            transformation?.let { gson.toJson(it) }

    @TypeConverter
    fun toTransformation(value: String?): Transformation? =
            value?.let { gson.fromJson(it, Transformation::class.java) }
}
