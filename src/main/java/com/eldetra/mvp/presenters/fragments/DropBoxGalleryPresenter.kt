/*
 * Presenter contract for the Dropbox photo source, including the hook that receives chooser
 * results.
 */
package com.eldetra.mvp.presenters.fragments

import com.dropbox.chooser.android.DbxChooser

interface DropBoxGalleryPresenter {
    fun onViewCreated()
    fun onConnectButtonClick()
    fun onResume()
    fun onPause()
    fun addImageToRv(result: DbxChooser.Result)
}
