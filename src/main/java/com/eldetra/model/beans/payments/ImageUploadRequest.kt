/*
 * Gson-mapped payment request body for a single image, with each property read and written under
 * its snake_case JSON key.
 */
package com.eldetra.model.beans.payments

import com.google.gson.annotations.SerializedName

/**
 * The copy count defaults to 1 and every other field to null.
 */
data class ImageUploadRequest(
    @SerializedName("sid") var sid: String? = null,
    @SerializedName("order_id") var orderId: String? = null,
    @SerializedName("file") var file: String? = null,
    @SerializedName("image_id") var imageId: String? = null,
    @SerializedName("copies") var copies: Int? = 1

)
