/*
 * Holds the standard_resolution entry that Gson reads from an image's JSON.
 */
package com.eldetra.model.beans.instagram

import com.google.gson.annotations.SerializedName

data class InstagramImages(@SerializedName("standard_resolution")
                           val standardResolution: InstagramStandardResolution? = null)
