/*
 * Shows the user's Instagram photos in a three-column selectable grid and acts as the passive view
 * for InstaGalleryPresenter. Once the view exists it sets up the grid and pull-to-refresh, then
 * hands control to the presenter. The presenter calls back into the show, fill and update methods
 * to switch between the connect prompt, loading, error and grid states. When the presenter asks
 * for a token, an InstagramAuthDialog opens; a returned token is saved in UserData and triggers a
 * photo fetch.
 */
package com.eldetra.ui.fragments.choosephotos.old

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.eldetra.R
import com.eldetra.extensions.gone
import com.eldetra.extensions.toPx
import com.eldetra.extensions.visible
import com.eldetra.model.UserData
import com.eldetra.model.beans.Image
import com.eldetra.model.listeners.InstagramAuthListener
import com.eldetra.mvp.presenters.fragments.InstaGalleryPresenter
import com.eldetra.mvp.views.fragments.InstaGalleryView
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.adapters.choosephotos.old.ChoosePhotosContentAdapter
import com.eldetra.ui.adapters.decorators.GridSpacingItemDecorator
import com.eldetra.ui.dialogs.InstagramAuthDialog
import com.eldetra.ui.fragments.base.MvpFragment
import com.eldetra.utils.ImagesSelect

import kotlinx.android.synthetic.main.fragment_insta_gallery.view.*

import java.util.ArrayList

import javax.inject.Inject

class InstaGalleryFragment : MvpFragment(), InstagramAuthListener, InstaGalleryView {
    private var instagramAuthenticationDialog: InstagramAuthDialog? = null
    private var instaGalleryContentAdapter: ChoosePhotosContentAdapter? = null

    /**
     * Both injected fields are lateinit, so injection must finish before onViewCreated, which
     * calls into the presenter.
     */
    @Inject
    lateinit var instaGalleryPresenter: InstaGalleryPresenter


    @Inject
    lateinit var userData: UserData

    /**
     * Set in onViewCreated; until then every mainActivity?.let call here silently does nothing.
     */
    private var mainActivity: MainActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_insta_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This cast throws ClassCastException if the fragment is hosted by any other activity.
        mainActivity = activity as MainActivity
        // The grid and refresh listener are set up before the presenter starts, because the
        // presenter may immediately call fillRvWithImages or a show method.
        initRecyclerView()
        instaGalleryPresenter.onViewCreated()
    }

    private fun initRecyclerView() {
        val layoutManager = GridLayoutManager(mainActivity, 3, GridLayoutManager.VERTICAL, false)
        view!!.instaGalleryFragmentRV.layoutManager = layoutManager
        // The decorator's span of 3 must match the layout manager's 3 columns, or the 4dp spacing
        // lands on the wrong edges.
        view!!.instaGalleryFragmentRV.addItemDecoration(GridSpacingItemDecorator(3, 4.toPx(), false))

        view!!.instaGalleryFragmentSwipeRL.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The presenter answers a refresh through updateRvWithImages, which is where the
                // spinner is stopped.
                instaGalleryPresenter.updateInstaPhotos()
            }

        })
    }

    override fun getInstagramToken() {
        // This fragment is passed as the InstagramAuthListener, so the dialog's result comes back
        // through onInstagramCodeReceived; with no activity, no dialog is shown.
        instagramAuthenticationDialog = mainActivity?.let { InstagramAuthDialog(this@InstaGalleryFragment, it, R.style.dialogStyle) }
        instagramAuthenticationDialog?.setCancelable(true)
        instagramAuthenticationDialog?.show()
    }

    /**
     * Builds a new adapter on every call, handing it the shared ImagesSelect.selectedImages so
     * earlier picks stay selected. The callbacks after the 2 are, in order, a no-op, the
     * you_have_reached notification and the quality warning dialog.
     */
    override fun fillRvWithImages(images: ArrayList<Image>) {
        val selectedImages = ImagesSelect.selectedImages
        instaGalleryContentAdapter = mainActivity?.let {
            ChoosePhotosContentAdapter(it, images, selectedImages, 2,
                    {
                    },
                    {
                        mainActivity?.let {
                            it.showNotificationDialog(getString(R.string.you_have_reached))
                        }
                    },
                    {
                        mainActivity?.showQualityWarningDialog()
                    }
            )
        }
        view!!.instaGalleryFragmentRV?.adapter = instaGalleryContentAdapter
        // Turns swipe-to-refresh back on, because the connect and error blocks switch it off.
        view!!.instaGalleryFragmentSwipeRL?.isEnabled = true
        stopLoadingAnim()
    }

    /**
     * Reuses the existing adapter; if fillRvWithImages never ran, the adapter is null and only the
     * spinner stops.
     */
    override fun updateRvWithImages(images: ArrayList<Image>) {
        instaGalleryContentAdapter?.setData(images)
        instaGalleryContentAdapter?.notifyDataChanged()
        stopRefreshAnim()
    }

    override fun onInstagramCodeReceived(accessToken: String?) {
        // A null token only closes the dialog. A non-null token is saved and starts a fetch, and
        // this method leaves the dialog open.
        if (accessToken == null) instagramAuthenticationDialog?.dismiss()
        if (accessToken != null) {
            userData.saveInstagramAccessToken(accessToken)
            instaGalleryPresenter.getInstaPhotos()
        }
    }

    override fun stopRefreshAnim() {
        if (view!!.instaGalleryFragmentSwipeRL != null) {
            // Checks isRefreshing first, so only an active spinner is switched off.
            if (view!!.instaGalleryFragmentSwipeRL.isRefreshing)
                view!!.instaGalleryFragmentSwipeRL?.isRefreshing = false
        }
    }

    override fun notifyContentAdapter() {
        instaGalleryContentAdapter?.notifyDataChanged()
    }

    /**
     * The reverse of stopLoadingAnim: it hides the connect block and the grid and shows the
     * loading block.
     */
    override fun startLoadingAnim() {
        view!!.instaGalleryFragmentConnectBlock?.gone()
        view!!.instaGalleryFragmentRV?.gone()
        view!!.instaGalleryFragmentLoadingBlock?.visible()
        view!!.instaGalleryFragmentLoadingIv?.show()
    }

    override fun stopLoadingAnim() {
        view!!.instaGalleryFragmentConnectBlock?.gone()
        view!!.instaGalleryFragmentRV?.visible()
        view!!.instaGalleryFragmentLoadingBlock?.gone()
        view!!.instaGalleryFragmentLoadingIv?.hide()
    }

    override fun showNoInternetBlock() {
        view!!.instaGalleryFragmentConnectBlock?.visible()
        view!!.instaGalleryFragmentRV?.gone()
        view!!.instaGalleryFragmentLoadingBlock?.gone()
        view!!.instaGalleryFragmentTv?.text = getString(R.string.no_internet_connection)
        view!!.instaGalleryFragmentConnectButtonTv?.text = getString(R.string.try_again_button)
        // Retry fetches the photos again without logging in, on the assumption that a token is
        // already stored. This block and showErrorGeneralBlock differ only in their message text.
        view!!.instaGalleryFragmentConnectButton?.setOnClickListener { instaGalleryPresenter.getInstaPhotos() }
        view!!.instaGalleryFragmentSwipeRL?.isEnabled = false
    }

    override fun showErrorGeneralBlock() {
        view!!.instaGalleryFragmentConnectBlock?.visible()
        view!!.instaGalleryFragmentRV?.gone()
        view!!.instaGalleryFragmentLoadingBlock?.gone()
        view!!.instaGalleryFragmentTv?.text = getString(R.string.error_general)
        view!!.instaGalleryFragmentConnectButtonTv?.text = getString(R.string.try_again_button)
        view!!.instaGalleryFragmentConnectButton?.setOnClickListener { instaGalleryPresenter.getInstaPhotos() }
        view!!.instaGalleryFragmentSwipeRL?.isEnabled = false
    }

    override fun showConnectionBlock() {
        view!!.instaGalleryFragmentConnectBlock?.visible()
        view!!.instaGalleryFragmentRV?.gone()
        // Unlike the error blocks, this button starts Instagram login, and the loading block's
        // visibility is left unchanged.
        view!!.instaGalleryFragmentConnectButton?.setOnClickListener { instaGalleryPresenter.loginInstagram() }
        view!!.instaGalleryFragmentTv?.text = getString(R.string.connect_insta_account)
        view!!.instaGalleryFragmentConnectButtonTv?.text = getString(R.string.connect_insta_button)
        view!!.instaGalleryFragmentSwipeRL?.isEnabled = false
    }


    override fun showNotificationDialog(error: String) {
        mainActivity?.showNotificationDialog(error)
    }

    override fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit) {
        mainActivity?.showNoInternetDialog(tryAgain, cancel)
    }

    override fun showQualityWarningDialog() {
        mainActivity?.showQualityWarningDialog()
    }

    override fun onResume() {
        super.onResume()
        // Pause and resume are forwarded so the presenter can follow the fragment's lifecycle.
        instaGalleryPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        instaGalleryPresenter.onPause()
    }
}
