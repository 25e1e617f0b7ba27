package com.eldetra.model.beans.krop

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * What KropView needs to show an image again as the user left it: the zoom and the image's offset
 * inside the crop frame.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class KropViewState(
        var scale: Float = 1f,
        var offsetX: Float = 0f,
        var offsetY: Float = 0f
) : Parcelable
