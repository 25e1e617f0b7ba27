/*
 * Describes one image rendition, with its url and its pixel width and height, all read by Gson.
 */
package com.eldetra.model.beans.instagram

import com.google.gson.annotations.SerializedName

/**
 * Width and height stay 0 when not set.
 */
data class InstagramStandardResolution(@SerializedName("url")
                                       val url: String? = null,
                                       @SerializedName("width")
                                       val width: Int = 0,
                                       @SerializedName("height")
                                       val height: Int = 0)
