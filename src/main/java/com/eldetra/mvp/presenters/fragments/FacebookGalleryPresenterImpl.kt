/*
 * Loads the user's uploaded Facebook photos into one images list that the view shows. A first fill
 * goes through getFbPhotos and a refresh through updateFbPhotos; both call requestPhotos and
 * differ only in offline handling and callbacks. The Graph request runs on the io scheduler, and
 * its result is handled on the main thread. Requests join compositeDisposable, which onPause
 * clears, so responses that arrive after a pause are dropped.
 */
package com.eldetra.mvp.presenters.fragments

import android.content.Context
import android.os.Bundle
import com.eldetra.R
import com.eldetra.extensions.isNetworkConnected
import com.eldetra.model.beans.Image
import com.eldetra.mvp.views.fragments.FacebookGalleryView
import com.eldetra.utils.ImagesSelect
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The photos of the signed-in Facebook user, read with the Graph API.
 */
class FacebookGalleryPresenterImpl @Inject constructor(private val view: FacebookGalleryView) : FacebookGalleryPresenter {
    @Inject
    lateinit var context: Context

    private val images = ArrayList<Image>()
    private var selectedImagesDisposable: Disposable? = null
    private val compositeDisposable = CompositeDisposable()

    override fun initFb() {
        // A stored token lets photos load at once; otherwise nothing is requested.
        if (AccessToken.getCurrentAccessToken() != null) getFbPhotos() else view.showConnectionBlock()
    }

    override fun getFbPhotos() {
        // When offline, the first load shows an inline block instead of a dialog and never starts
        // the loading animation.
        if (!isNetworkConnected(context)) {
            view.showNoInternetBlock()
            return
        }
        view.startLoadingAnim()
        requestPhotos({ view.fillRvWithImages(images) }, { view.showConnectionBlock() })
    }

    override fun updateFbPhotos() {
        if (!isNetworkConnected(context)) {
            view.stopRefreshingAnim()
            // Retry calls updateFbPhotos again, which rechecks connectivity; the dismiss lambda
            // does nothing.
            view.showNoInternetDialog({ updateFbPhotos() }, {})
            return
        }
        requestPhotos({ view.updateRvWithImages(images) }, {})
    }

    override fun clearImages() {
        images.clear()
    }

    override fun fbLogin() {
        view.fbLogin()
    }

    override fun onResume() {
        selectedImagesDisposable = ImagesSelect.selectedImages.asMObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.notifyContentAdapter() }
    }

    override fun onPause() {
        selectedImagesDisposable?.dispose()
        // clear disposes the running requests but keeps the composite usable for requests made
        // after the next resume.
        compositeDisposable.clear()
    }

    /**
     * Without a session the connection block is shown. Each photo is taken in its largest size,
     * the first of its "images". onFailed runs after a failed request, before its dialog: a
     * failed first load offers the login again, a failed refresh keeps the grid.
     */
    private fun requestPhotos(onLoaded: () -> Unit, onFailed: () -> Unit) {
        val accessToken = AccessToken.getCurrentAccessToken()
        if (accessToken == null) {
            view.showConnectionBlock()
            return
        }
        val parameters = Bundle()
        parameters.putString("type", "uploaded")
        parameters.putString("fields", "images")
        // executeAndWait blocks, so it is wrapped in fromCallable and moved to the io scheduler by
        // subscribeOn.
        val disposable = Single.fromCallable { GraphRequest(accessToken, "me/photos", parameters, HttpMethod.GET).executeAndWait() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val error = response.error
                    val data = response.jsonObject?.optJSONArray("data")
                    // A response without a data array is handled like an error; when there is no
                    // error object, the generic message is shown.
                    if (error != null || data == null) {
                        onPhotosError(error?.errorMessage, onFailed)
                    } else {
                        images.clear()
                        for (i in 0 until data.length()) {
                            // Entries without an images array are skipped; a missing width or
                            // height becomes 0 through optInt.
                            val image = data.optJSONObject(i)?.optJSONArray("images")?.optJSONObject(0) ?: continue
                            images.add(Image(path = image.optString("source"), width = image.optInt("width"), height = image.optInt("height")))
                        }
                        onLoaded()
                    }
                }, { onPhotosError(it.message, onFailed) })
        compositeDisposable.add(disposable)
    }

    private fun onPhotosError(message: String?, onFailed: () -> Unit) {
        // Both animations are stopped because the failure may come from either a first load or a
        // refresh.
        view.stopLoadingAnim()
        view.stopRefreshingAnim()
        onFailed()
        view.showNotificationDialog(message ?: context.getString(R.string.error_general))
    }
}
