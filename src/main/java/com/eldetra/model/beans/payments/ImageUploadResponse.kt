package com.eldetra.model.beans.payments

import com.google.gson.annotations.SerializedName

/**
 * Reply of order/upload-image: the id of the image that was stored.
 */
data class ImageUploadResponse(
        @SerializedName("image_id")
        var imageId: String = ""
)
