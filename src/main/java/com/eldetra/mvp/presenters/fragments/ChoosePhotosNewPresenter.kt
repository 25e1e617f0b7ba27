/*
 * Presenter contract for the device-photo picker: refresh, album choice, storage access and
 * lifecycle.
 */
package com.eldetra.mvp.presenters.fragments

interface ChoosePhotosNewPresenter {
    fun refreshRecyclerViewData()
    fun onChooseAlbumButtonClick()
    fun fillRvWithAlbumImages(albumName: String)
    fun startOrderDetailsFragment()
    fun onEnableAccessButtonClick()
    fun onResume()
    fun onPause()
}
