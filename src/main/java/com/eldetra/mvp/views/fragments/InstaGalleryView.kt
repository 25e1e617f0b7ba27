/*
 * Instagram gallery screen calls: token request, filling or updating images, refresh and loading
 * animations, no-internet, general-error and connection blocks, and dialogs. The no-internet
 * dialog takes separate retry and cancel callbacks.
 */
package com.eldetra.mvp.views.fragments

import com.eldetra.model.beans.Image

import java.util.ArrayList

interface InstaGalleryView {
    fun getInstagramToken()
    fun fillRvWithImages(images: ArrayList<Image>)
    fun updateRvWithImages(images: ArrayList<Image>)
    fun stopRefreshAnim()
    fun notifyContentAdapter()
    fun startLoadingAnim()
    fun stopLoadingAnim()
    fun showNoInternetBlock()
    fun showErrorGeneralBlock()
    fun showConnectionBlock()
    fun showNotificationDialog(error: String)
    fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit)
    fun showQualityWarningDialog()
}
