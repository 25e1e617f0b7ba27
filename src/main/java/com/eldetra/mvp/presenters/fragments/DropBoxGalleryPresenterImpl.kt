/*
 * Keeps an in-memory list of picked Dropbox links for the view's grid. onViewCreated hands this
 * list to the view once, and addImageToRv appends to that same list, so a notify is enough
 * afterwards. The list lasts only as long as the presenter.
 */
package com.eldetra.mvp.presenters.fragments

import android.content.Context
import android.content.pm.PackageManager
import com.dropbox.chooser.android.DbxChooser
import com.eldetra.model.beans.Image
import com.eldetra.mvp.views.fragments.DropBoxGalleryView
import com.eldetra.utils.ImagesSelect
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Photos picked with the Dropbox chooser, one at a time; the grid's first tile opens the chooser.
 */
class DropBoxGalleryPresenterImpl @Inject constructor(private val view: DropBoxGalleryView) : DropBoxGalleryPresenter {
    @Inject
    lateinit var context: Context

    private val images = ArrayList<Image>()
    private var selectedImagesDisposable: Disposable? = null

    override fun onViewCreated() {
        view.fillRvWithImages(images)
    }

    /**
     * The chooser needs the Dropbox app, so without it the store page is opened.
     */
    override fun onConnectButtonClick() {
        if (isDropboxInstalled()) view.showRv() else view.startGooglePlay()
    }

    override fun addImageToRv(result: DbxChooser.Result) {
        // Only the link is kept; the other Image fields take whatever defaults Image declares.
        images.add(Image(path = result.link.toString()))
        view.notifyContentAdapter()
        view.showRv()
    }

    override fun onResume() {
        // An empty list means nothing has been picked yet, so the connect block shows instead of
        // the grid.
        if (images.isEmpty()) view.showConnectionBlock() else view.showRv()
        selectedImagesDisposable = ImagesSelect.selectedImages.asMObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.notifyContentAdapter() }
    }

    override fun onPause() {
        selectedImagesDisposable?.dispose()
    }

    private fun isDropboxInstalled(): Boolean =
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, and the
                // catch turns that into false.
                context.packageManager.getPackageInfo("com.dropbox.android", 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
}
