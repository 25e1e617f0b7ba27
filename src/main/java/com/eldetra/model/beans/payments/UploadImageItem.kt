package com.eldetra.model.beans.payments

import android.annotation.SuppressLint
import android.os.Parcelable
import com.eldetra.model.beans.krop.KropViewState
import com.eldetra.ui.views.krop.Transformation
import kotlinx.android.parcel.Parcelize

/**
 * Represents information about image which is needed to be cropped
 *
 * @param id unique id of photo
 * @param path path to image
 * @param imageType identifier of image krop type
 * @param divideType identifier of type of dividing image
 * @param divideIndex split order index
 * @param width width of image
 * @param height height of image
 * @param transformation information about transformation which can be performed on image
 * @param maxScale identifies max scale for image scale and editing
 * @param maxScaleSplit identifies max scale for image scale and editing in case when image is split
 *
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class UploadImageItem (

    var id: String,
    var path: String? = null,
    var imageType: Int?,
    var divideType: Int = -1,
    var divideIndex: Int = -1,
    var width: Int = 0,
    var height: Int = 0,
    var maxScale: Float = 0f,
    var maxScaleSplit: Float = 0f,
    var copies: Int = 1,
    var transformation: Transformation? = null,
    var state: KropViewState? = null

): Parcelable {
}
