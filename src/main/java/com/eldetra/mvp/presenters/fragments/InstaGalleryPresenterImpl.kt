/*
 * Loads the Instagram user's recent photos with the token kept in userData and tells the view what
 * to show for a missing token, no connection, an HTTP error or a failed call. getInstaPhotos, the
 * first load, answers with blocks, while updateInstaPhotos, the refresh, answers with dialogs that
 * can retry it. Both launch a coroutine on the Android context, turn the response into the shared
 * images list through setImages, and keep the job in photosJob. onResume subscribes to selection
 * changes and onPause ends that subscription and cancels the request, so the two are called in
 * pairs.
 */
package com.eldetra.mvp.presenters.fragments

import android.content.Context
import com.eldetra.R
import com.eldetra.extensions.isNetworkConnected
import com.eldetra.model.UserData
import com.eldetra.model.beans.Image
import com.eldetra.model.beans.instagram.InstagramResponse
import com.eldetra.mvp.views.fragments.InstaGalleryView
import com.eldetra.rest.RestClient
import com.eldetra.utils.ImagesSelect
import com.eldetra.utils.coroutines.Android
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.launch
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult
import timber.log.Timber

/**
 * The recent photos of the Instagram user whose token the sign-in dialog stored.
 */
class InstaGalleryPresenterImpl @Inject constructor(private val view: InstaGalleryView) : InstaGalleryPresenter {
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var userData: UserData

    /**
     * Shared result list: setImages clears and refills it in place, and the same instance is
     * handed to the view on every load.
     */
    private val images = ArrayList<Image>()
    private var selectedImagesDisposable: Disposable? = null
    /**
     * Holds only the latest request, so onPause can cancel it.
     */
    private var photosJob: Job? = null

    override fun onViewCreated() {
        if (userData.getInstagramAccessToken() == null) view.showConnectionBlock() else getInstaPhotos()
    }

    override fun getInstaPhotos() {
        val accessToken = userData.getInstagramAccessToken()
        if (accessToken == null) {
            view.showConnectionBlock()
            return
        }
        if (!isNetworkConnected(context)) {
            view.showNoInternetBlock()
            return
        }
        view.startLoadingAnim()
        photosJob = launch(Android) {
            // awaitResult suspends until the call finishes and yields Ok for a successful
            // response, Error for an HTTP error status, or Exception for a failed call.
            val result = RestClient.getRetrofitInstagramService().getInstaPhotos(accessToken, PHOTOS_COUNT).awaitResult()
            when (result) {
                is Result.Ok -> {
                    setImages(result.value)
                    view.fillRvWithImages(images)
                }
                is Result.Error -> {
                    Timber.d("HTTP error: ${result.response.message()}")
                    view.showErrorGeneralBlock()
                }
                is Result.Exception -> {
                    // A thrown exception is shown as a connection problem, not as a general error.
                    Timber.d(result.exception.toString())
                    view.showNoInternetBlock()
                }
            }
        }
    }

    override fun updateInstaPhotos() {
        val accessToken = userData.getInstagramAccessToken()
        if (accessToken == null) {
            view.stopRefreshAnim()
            view.showConnectionBlock()
            return
        }
        if (!isNetworkConnected(context)) {
            view.stopRefreshAnim()
            // The retry callback runs the whole refresh again, including the token and connection
            // checks; the second callback does nothing.
            view.showNoInternetDialog({ updateInstaPhotos() }, {})
            return
        }
        val errorGeneral = context.getString(R.string.error_general)
        photosJob = launch(Android) {
            val result = RestClient.getRetrofitInstagramService().getInstaPhotos(accessToken, PHOTOS_COUNT).awaitResult()
            when (result) {
                is Result.Ok -> {
                    setImages(result.value)
                    view.updateRvWithImages(images)
                }
                is Result.Error -> {
                    // The previous images stay as they were on failure, because setImages only
                    // runs on Ok.
                    view.stopRefreshAnim()
                    view.showNotificationDialog(errorGeneral)
                }
                is Result.Exception -> {
                    view.stopRefreshAnim()
                    view.showNoInternetDialog({ updateInstaPhotos() }, {})
                }
            }
        }
    }

    override fun loginInstagram() {
        if (!isNetworkConnected(context)) {
            view.showNoInternetDialog({ loginInstagram() }, {})
        } else {
            view.getInstagramToken()
        }
    }

    override fun onResume() {
        // Every emission of the selected images makes the view redraw its content adapter on the
        // main thread; the Disposable is kept for onPause.
        selectedImagesDisposable = ImagesSelect.selectedImages.asMObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.notifyContentAdapter() }
    }

    override fun onPause() {
        selectedImagesDisposable?.dispose()
        // Cancelling the job ends a request that is still in flight.
        photosJob?.cancel()
    }

    private fun setImages(response: InstagramResponse) {
        images.clear()
        // Items lacking images, standardResolution or url are skipped. For example, 20 items where
        // 2 have no url give 18 images, and a null data list leaves the list empty.
        response.data?.forEach { data ->
            data.images?.standardResolution?.let { image ->
                image.url?.let { images.add(Image(path = it, width = image.width, height = image.height)) }
            }
        }
    }

    companion object {
        private const val PHOTOS_COUNT = 20
    }
}
