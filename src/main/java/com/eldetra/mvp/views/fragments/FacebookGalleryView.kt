/*
 * Facebook gallery screen calls: filling or updating images, refresh and loading animations, error
 * blocks, login, and dialogs. The no-internet dialog takes separate callbacks for trying again and
 * for cancelling.
 */
package com.eldetra.mvp.views.fragments

import com.eldetra.model.beans.Image

import java.util.ArrayList

interface FacebookGalleryView {
    fun fillRvWithImages(images: ArrayList<Image>)
    fun updateRvWithImages(images: ArrayList<Image>)
    fun stopRefreshingAnim()
    fun notifyContentAdapter()
    fun startLoadingAnim()
    fun stopLoadingAnim()
    fun showNotificationDialog(error: String)
    fun fbLogin()
    fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit)
    fun showNoInternetBlock()
    fun showConnectionBlock()
    fun showQualityWarningDialog()
}
