/*
 * Feeds the device-photo picker with photos queried from MediaStore, either from one album or from
 * all albums. Photos already in the shared ImagesSelect selection are marked as selected. Without
 * storage permission the view shows the enable-access block instead. While the screen is resumed,
 * the presenter follows the selection and updates the price block and the Next button. albumName
 * persists, so every later fill reloads the last chosen album.
 */
package com.eldetra.mvp.presenters.fragments

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import com.eldetra.R
import com.eldetra.extensions.getPrice
import com.eldetra.model.UserData
import com.eldetra.model.beans.Image
import com.eldetra.mvp.views.fragments.ChoosePhotosNewView
import com.eldetra.utils.ImagesSelect
import com.eldetra.utils.rx.RxArrayList
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class ChoosePhotosNewPresenterImpl @Inject constructor(private val view: ChoosePhotosNewView) : ChoosePhotosNewPresenter {
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var userData: UserData

    private var selectedImagesDisposable: Disposable? = null

    /**
     * The album whose photos are shown; null shows every photo on the device.
     */
    private var albumName: String? = null

    /**
     * The grid is rebuilt on every resume, so each Image's isSelected matches the shared selection
     * as it is now.
     */
    override fun onResume() {
        fillRvWithImages()
        selectedImagesDisposable = ImagesSelect.selectedImages.asMObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { images ->
                    setPriceBlock(images)
                    view.notifyContentAdapter()
                }
    }

    override fun onPause() {
        selectedImagesDisposable?.dispose()
    }

    override fun refreshRecyclerViewData() {
        fillRvWithImages()
    }

    override fun onChooseAlbumButtonClick() {
        if (isStorageAccessGranted()) view.startChooseAlbumFragment()
    }

    /**
     * Later refreshes and resumes reload this album too, because albumName is never set back to
     * null here.
     */
    override fun fillRvWithAlbumImages(albumName: String) {
        this.albumName = albumName
        fillRvWithImages()
    }

    override fun startOrderDetailsFragment() {
        // Uses the same getCopiesCount as setPriceBlock, so Next is enabled exactly when this
        // check passes; below 3 the dialog shows.
        if (ImagesSelect.getCopiesCount(ImagesSelect.selectedImages) < 3) {
            view.showYouMustHaveDialog()
        } else {
            view.startOrderDetailsFragment()
        }
    }

    /**
     * The presenter cannot ask for the permission itself, so the user is sent to the app's system
     * settings to allow storage access.
     */
    override fun onEnableAccessButtonClick() {
        view.openAppSystemSettings()
    }

    private fun isStorageAccessGranted(): Boolean =
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    private fun fillRvWithImages() {
        if (isStorageAccessGranted()) {
            view.fillRvWithImages(getGalleryImages(albumName))
        } else {
            // No images reach the view on this branch, so the refresh animation is stopped here
            // before the access block is shown.
            view.stopRefreshingAnim()
            view.showEnableAccessBlock()
        }
    }

    /**
     * The device's photos from MediaStore, newest first, of one album (bucket) or of all.
     */
    private fun getGalleryImages(album: String?): ArrayList<Image> {
        val images = ArrayList<Image>()
        val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT)
        // With an album, the query filters on BUCKET_DISPLAY_NAME through a bound argument; with
        // null, both selection and args are null and every external image is returned.
        val selection = if (album != null) MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?" else null
        val selectionArgs = if (album != null) arrayOf(album) else null
        val cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC")
        cursor?.use {
            while (it.moveToNext()) {
                // Columns are read by index in projection order (0 DATA, 1 WIDTH, 2 HEIGHT); rows
                // without a path are skipped. A null cursor gives an empty list.
                val path = it.getString(0) ?: continue
                // The selection is matched by path, so a file picked earlier shows as picked in
                // this new Image object.
                images.add(Image(path = path, width = it.getInt(1), height = it.getInt(2), imageType = 0,
                        isSelected = ImagesSelect.selectedImages.any { image -> image.path == path }))
            }
        }
        return images
    }

    /**
     * Three tiles cost the minimum price and each further tile the price for one, as on the order
     * details screen.
     */
    private fun setPriceBlock(images: RxArrayList<Image>) {
        val count = ImagesSelect.getCopiesCount(images)
        // Next button: hidden at 0, disabled for 1 or 2, enabled from 3.
        when {
            count == 0 -> view.hideNextButton()
            count < 3 -> view.disableNextButton()
            else -> view.enableNextButton()
        }
        val content = userData.getSettingsHandbook()?.content
        val minPrice = content?.minPrice ?: 4900
        val priceForOne = content?.priceForOne ?: 900
        // When the handbook or its content is missing, the defaults apply. Count 5 then gives 4900
        // + (5 - 3) * 900 = 6700, while counts 0 to 3 all give 4900 because max clamps the extra
        // to 0.
        val price = minPrice + Math.max(count - 3, 0) * priceForOne
        if (count == 1) {
            view.setPriceBlockLeftTv("1 ".plus(context.getString(R.string.wallpic)))
        } else {
            view.setPriceBlockLeftTv("$count ".plus(context.getString(R.string.wallpics)))
        }
        view.setPriceBlockRightTv("$" + price.getPrice())
    }
}
