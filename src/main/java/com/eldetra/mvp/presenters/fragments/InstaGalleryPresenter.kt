/*
 * Contract the Instagram gallery screen calls for photo loading, sign-in and lifecycle.
 */
package com.eldetra.mvp.presenters.fragments

interface InstaGalleryPresenter {
    fun onViewCreated()
    fun updateInstaPhotos()
    fun getInstaPhotos()
    fun loginInstagram()
    fun onResume()
    fun onPause()
}
