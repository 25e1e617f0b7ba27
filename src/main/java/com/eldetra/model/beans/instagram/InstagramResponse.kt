/*
 * Wraps the JSON data array of InstagramData items that Gson deserializes.
 */
package com.eldetra.model.beans.instagram

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class InstagramResponse(@SerializedName("data")
                             val data: ArrayList<InstagramData>? = null)
