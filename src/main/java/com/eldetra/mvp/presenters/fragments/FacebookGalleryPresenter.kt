/*
 * Presenter contract for the Facebook photo source: session, loading, refresh and lifecycle.
 */
package com.eldetra.mvp.presenters.fragments

interface FacebookGalleryPresenter {
    fun initFb()
    fun updateFbPhotos()
    fun getFbPhotos()
    fun clearImages()
    fun fbLogin()
    fun onResume()
    fun onPause()
}
