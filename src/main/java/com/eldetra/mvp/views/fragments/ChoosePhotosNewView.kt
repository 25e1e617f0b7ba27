/*
 * Declares the photo-picking screen: it shows images and the price block, gates the next button,
 * handles gallery access and quality warnings, and moves on through startOrderDetailsFragment or
 * startChooseAlbumFragment.
 */
package com.eldetra.mvp.views.fragments

import com.eldetra.model.beans.Image

import java.util.ArrayList

interface ChoosePhotosNewView {

    fun setPriceBlockLeftTv(text: String)

    fun setPriceBlockRightTv(text: String)

    fun showEnableAccessBlock()

    fun showYouMustHaveDialog()

    fun startChooseAlbumFragment()

    fun fillRvWithImages(images: ArrayList<Image>)

    fun disableNextButton()

    fun enableNextButton()

    fun notifyContentAdapter()

    fun stopRefreshingAnim()

    fun startOrderDetailsFragment()

    fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit)

    fun hideNextButton()

    fun showQualityWarningDialog()

    fun openAppSystemSettings()
}
