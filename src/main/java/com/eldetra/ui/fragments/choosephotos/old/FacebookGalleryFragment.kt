/*
 * Shows the user's Facebook photos in a three-column grid and lets the presenter switch the screen
 * between a connect or no-internet block, a loading block and the grid. Once the view exists, the
 * fragment sets up the grid and then asks the presenter to start Facebook setup. It answers the
 * presenter's view callbacks by toggling visibility and by filling or refreshing the adapter.
 * Login, dialogs and notices go through the host activity, and a successful login asks the
 * presenter for photos again. Pull-to-refresh is switched on only in fillRvWithImages and switched
 * off whenever a connect or no-internet block is shown.
 */
package com.eldetra.ui.fragments.choosephotos.old

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.eldetra.R
import com.eldetra.extensions.gone
import com.eldetra.extensions.toPx
import com.eldetra.extensions.visible
import com.eldetra.model.beans.Image
import com.eldetra.mvp.presenters.fragments.FacebookGalleryPresenter
import com.eldetra.mvp.views.fragments.FacebookGalleryView
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.adapters.choosephotos.old.ChoosePhotosContentAdapter
import com.eldetra.ui.adapters.decorators.GridSpacingItemDecorator
import com.eldetra.ui.fragments.base.MvpFragment
import com.eldetra.utils.ImagesSelect
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

import java.util.ArrayList

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_facebook_gallery.view.*

class FacebookGalleryFragment: MvpFragment(), FacebookGalleryView {

    @Inject
    lateinit var facebookGalleryPresenter: FacebookGalleryPresenter

    private var facebookGalleryContentAdapter: ChoosePhotosContentAdapter? = null

    private var mainActivity: MainActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_facebook_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws if the host is not a MainActivity, and every dialog and login call
        // relies on this reference.
        mainActivity = activity as MainActivity

        initRecyclerView()

        // The grid and refresh listener are set up first, so they already exist when the presenter
        // starts working with the view.
        facebookGalleryPresenter.initFb()
    }

    private fun initRecyclerView() {

        val layoutManager = GridLayoutManager(mainActivity, 3, GridLayoutManager.VERTICAL, false)
        view!!.facebookGalleryFragmentRV.layoutManager = layoutManager
        // The first argument, 3, matches the layout manager's column count, and the spacing of 4
        // is converted to pixels.
        view!!.facebookGalleryFragmentRV.addItemDecoration(GridSpacingItemDecorator(3, toPx(4), false))

        view!!.facebookGalleryFragmentSwipeRL.setOnRefreshListener{ facebookGalleryPresenter.updateFbPhotos() }
    }

    fun getFbPhotos() {
        facebookGalleryPresenter.getFbPhotos()
    }

    override fun fillRvWithImages(images: ArrayList<Image>) {

        // The adapter gets the selection held by ImagesSelect rather than a list built here.
        val selectedImages = ImagesSelect.selectedImages
        facebookGalleryContentAdapter = mainActivity?.let {
            // The adapter is built only while mainActivity is set; otherwise the field stays null.
            // The second callback shows the limit notice and the third shows the quality warning;
            // the first does nothing.
            ChoosePhotosContentAdapter(it, images, selectedImages, 1,
                    {},
                    {
                        mainActivity?.showNotificationDialog(getString(R.string.you_have_reached))
                    },
                    {
                        mainActivity?.showQualityWarningDialog()
                    })
        }

        // Each fill replaces the adapter with a new instance, whereas updateRvWithImages reuses
        // the existing one.
        view!!.facebookGalleryFragmentRV?.adapter = facebookGalleryContentAdapter

        view!!.facebookGalleryFragmentSwipeRL?.isEnabled = true

        stopLoadingAnim()
    }

    override fun updateRvWithImages(images: ArrayList<Image>) {

        // This does nothing if fillRvWithImages has not run yet, because the adapter is still
        // null.
        facebookGalleryContentAdapter?.setData(images)
        facebookGalleryContentAdapter?.notifyDataChanged()

        stopRefreshingAnim()
    }

    override fun stopRefreshingAnim() {
        if (view!!.facebookGalleryFragmentSwipeRL != null) {
            // The refresh spinner is cleared only if it is currently showing.
            if (view!!.facebookGalleryFragmentSwipeRL.isRefreshing)
                view!!.facebookGalleryFragmentSwipeRL?.isRefreshing = false
        }
    }

    override fun notifyContentAdapter() {
        facebookGalleryContentAdapter?.notifyDataChanged()

    }

    override fun startLoadingAnim() {

        // Hides the connect block and the grid so that only the loading block is visible.
        view!!.facebookGalleryFragmentConnectBlock?.gone()
        view!!.facebookGalleryFragmentRV?.gone()

        view!!.facebookGalleryFragmentLoadingBlock?.visible()
        view!!.facebookGalleryFragmentLoadingIv?.show()

    }

    override fun stopLoadingAnim() {

        view!!.facebookGalleryFragmentConnectBlock?.gone()
        view!!.facebookGalleryFragmentRV?.visible()

        view!!.facebookGalleryFragmentLoadingBlock?.gone()
        view!!.facebookGalleryFragmentLoadingIv?.hide()

    }

    override fun showNotificationDialog(error: String) {
        mainActivity?.showNotificationDialog(error)
    }

    override fun fbLogin() {
        mainActivity?.facebookLogin(object : FacebookCallback<LoginResult> {
            // A successful login fetches photos again, a cancel leaves the screen as it is, and an
            // error with no message falls back to the general error string.
            override fun onSuccess(result: LoginResult) = getFbPhotos()
            override fun onCancel() {}
            override fun onError(error: FacebookException) {
                showNotificationDialog(error.message ?: getString(R.string.error_general))
            }
        })
    }

    override fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit) {
        mainActivity?.showNoInternetDialog(tryAgain, cancel)
    }

    override fun showNoInternetBlock() {

        view!!.facebookGalleryFragmentConnectBlock?.visible()
        view!!.facebookGalleryFragmentRV?.gone()

        view!!.facebookGalleryFragmentLoadingBlock?.gone()

        // This block reuses the connect block's text and button, but the button retries fetching
        // photos instead of logging in.
        view!!.facebookGalleryFragmentTv.text = getString(R.string.no_internet_connection)
        view!!.facebookGalleryFragmentConnectButtonTv.text = getString(R.string.try_again_button)
        view!!.facebookGalleryFragmentConnectButton.setOnClickListener {
            getFbPhotos()
        }

        // Swipe-to-refresh is disabled while there is no grid to refresh.
        view!!.facebookGalleryFragmentSwipeRL.isEnabled = false

    }

    override fun showConnectionBlock() {

        // Images are cleared in the presenter and the adapter is then notified, so no earlier
        // photos remain behind the connect block.
        facebookGalleryPresenter.clearImages()

        facebookGalleryContentAdapter?.notifyDataChanged()

        view!!.facebookGalleryFragmentConnectBlock?.visible()
        view!!.facebookGalleryFragmentRV?.gone()

        view!!.facebookGalleryFragmentLoadingBlock?.gone()

        view!!.facebookGalleryFragmentTv.text = getString(R.string.connect_facebook_account)
        view!!.facebookGalleryFragmentConnectButtonTv.text = getString(R.string.connect_facebook_button)
        view!!.facebookGalleryFragmentConnectButton.setOnClickListener {
            // Tapping the button starts login through the presenter, which leads back to fbLogin.
            facebookGalleryPresenter.fbLogin()
        }

        view!!.facebookGalleryFragmentSwipeRL.isEnabled = false
    }

    override fun showQualityWarningDialog() {
        mainActivity?.showQualityWarningDialog()
    }

    override fun onResume() {
        super.onResume()

        // The presenter's onResume and onPause are called after the fragment's own lifecycle
        // calls.
        facebookGalleryPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()

        facebookGalleryPresenter.onPause()
    }
}
