/*
 * Shows images from a Dropbox source in a three-column grid and passes user actions to the
 * injected presenter, which decides whether the connect block or the grid is shown. The presenter
 * drives the view through fillRvWithImages, showConnectionBlock, showRv and notifyContentAdapter,
 * while the fragment forwards lifecycle events and the connect button click back to it. One
 * adapter callback launches the Dropbox chooser for direct links; its result comes back through
 * onActivityResult and goes to the presenter. The adapter receives the shared
 * ImagesSelect.selectedImages collection directly.
 */
package com.eldetra.ui.fragments.choosephotos.old

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dropbox.chooser.android.DbxChooser
import com.eldetra.R
import com.eldetra.extensions.gone
import com.eldetra.extensions.toPx
import com.eldetra.extensions.visible
import com.eldetra.model.beans.Image
import com.eldetra.mvp.presenters.fragments.DropBoxGalleryPresenter
import com.eldetra.mvp.views.fragments.DropBoxGalleryView
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.adapters.choosephotos.old.ChoosePhotosContentAdapter
import com.eldetra.ui.adapters.decorators.GridSpacingItemDecorator
import com.eldetra.ui.fragments.base.MvpFragment
import com.eldetra.utils.ImagesSelect

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_drop_box_gallery.*

import timber.log.Timber

class DropBoxGalleryFragment : MvpFragment(), DropBoxGalleryView {

    @Inject
    lateinit var dropBoxGalleryPresenter: DropBoxGalleryPresenter
    private var dropboxGalleryContentAdapter: ChoosePhotosContentAdapter? = null
    /**
     * Set in onViewCreated and used as the Context for the grid layout manager and the adapter,
     * and as the host for dialogs.
     */
    private var mainActivity:MainActivity ?= null

    companion object {
        /**
         * Request code passed to the chooser launch and matched again in onActivityResult to
         * recognise its result.
         */
        const val DBX_CHOOSER_REQUEST = 4
        const val DROPBOX_PACKAGE_NAME = "com.dropbox.android"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_drop_box_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the fragment is hosted by any other activity, so it must live inside
        // MainActivity.
        mainActivity = activity as MainActivity
        // The presenter is notified before the button listener and the layout manager are set up.
        dropBoxGalleryPresenter.onViewCreated()

        initButtons()
        initRecyclerView()
    }

    private fun initButtons() {
        dropboxGalleryFragmentConnectButtonIv.setOnClickListener { dropBoxGalleryPresenter.onConnectButtonClick() }
    }

    private fun initRecyclerView() {
        val lm = GridLayoutManager(mainActivity, 3, RecyclerView.VERTICAL, false)
        dropboxGalleryFragmentRV.layoutManager = lm
        // The column count passed here matches the GridLayoutManager's span count of 3, and the
        // spacing is converted from 4 to pixels.
        dropboxGalleryFragmentRV.addItemDecoration(GridSpacingItemDecorator(3, 4.toPx(), false))
    }

    override fun fillRvWithImages(images: ArrayList<Image>) {
        // If mainActivity is null the adapter becomes null, and the RecyclerView is left with no
        // adapter.
        dropboxGalleryContentAdapter = mainActivity?.let {
            ChoosePhotosContentAdapter(it, images, ImagesSelect.selectedImages,
                    4, {
                runDropBoxChooser()
            }, {
                mainActivity?.showNotificationDialog(getString(R.string.you_have_reached))
            }, {
                showQualityWarningDialog()
            })
        }
        dropboxGalleryFragmentRV.adapter = dropboxGalleryContentAdapter
    }

    private fun runDropBoxChooser() {
        // Runs on demand; the chooser is created lazily on first use, and its result is delivered
        // to this fragment's onActivityResult.
        mChooser.forResultType(DbxChooser.ResultType.DIRECT_LINK).launch(this, DBX_CHOOSER_REQUEST)
    }

    private fun showQualityWarningDialog() {
        mainActivity?.showQualityWarningDialog()
    }

    override fun showConnectionBlock() {
        dropboxGalleryFragmentConnectBlock.visible()
        dropboxGalleryFragmentRV.gone()
    }

    override fun showRv() {
        dropboxGalleryFragmentConnectBlock.gone()
        dropboxGalleryFragmentRV.visible()
    }

    override fun notifyContentAdapter() {
        // Does nothing until fillRvWithImages has created an adapter.
        dropboxGalleryContentAdapter?.notifyDataChanged()
    }

    override fun startGooglePlay() {
        // Tries the Play Store app's market scheme first and falls back to the web page if no
        // activity can handle it.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + DROPBOX_PACKAGE_NAME)))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + DROPBOX_PACKAGE_NAME)))
        }
    }

    /**
     * Built on first access, so no chooser exists until the user triggers a launch.
     */
    private val mChooser: DbxChooser by lazy {
        DbxChooser("YOUR_DROPBOX_APP_KEY")
    }

    override fun onResume() {
        super.onResume()
        dropBoxGalleryPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        dropBoxGalleryPresenter.onPause()
    }

    override fun showNotificationDialog(text: String) {
        mainActivity?.showNotificationDialog(text)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only the chooser's request code is handled; results for any other code are ignored
            // here.
            DBX_CHOOSER_REQUEST ->
                if (resultCode == Activity.RESULT_OK) {
                    // Wraps the returned intent so the presenter can read the chosen link from it.
                    val result = DbxChooser.Result(data)
                    dropBoxGalleryPresenter.addImageToRv(result)
                } else {
                    Timber.d("Failed or canceled")
                }
        }
    }
}
