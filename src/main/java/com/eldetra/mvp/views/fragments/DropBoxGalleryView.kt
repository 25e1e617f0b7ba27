/*
 * Dropbox gallery screen calls: the image list or connection block, a notification dialog, and
 * opening Google Play.
 */
package com.eldetra.mvp.views.fragments

import com.eldetra.model.beans.Image

interface DropBoxGalleryView {
    fun fillRvWithImages(images: ArrayList<Image>)
    fun showConnectionBlock()
    fun showRv()
    fun notifyContentAdapter()
    fun startGooglePlay()
    fun showNotificationDialog(text: String)
}
