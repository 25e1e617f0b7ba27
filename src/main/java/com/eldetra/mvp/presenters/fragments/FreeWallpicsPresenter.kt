/*
 * Presenter contract for the free-wallpics screen: discount claims and lifecycle hooks.
 */
package com.eldetra.mvp.presenters.fragments

interface FreeWallpicsPresenter {
    fun onViewCreated()
    fun onClaimButtonClick(discountId: String)
    fun onResume()
    fun onPause()
}
