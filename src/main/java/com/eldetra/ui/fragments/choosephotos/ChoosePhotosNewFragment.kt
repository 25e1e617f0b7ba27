/*
 * Shows a three-column grid of images for the user to pick from, and lets a presenter drive the
 * screen through the view methods below. onViewCreated sets up the toolbar on the host
 * MainActivity and then the grid. The presenter then either fills the grid through
 * fillRvWithImages or replaces it with an access block through showEnableAccessBlock, and it
 * toggles the next button and the price labels. Most view methods dereference view!!, so they may
 * only run while the fragment's view exists.
 */
package com.eldetra.ui.fragments.choosephotos

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.eldetra.R
import com.eldetra.extensions.gone
import com.eldetra.extensions.toPx
import com.eldetra.extensions.visible
import com.eldetra.model.beans.Image
import com.eldetra.mvp.presenters.fragments.ChoosePhotosNewPresenter
import com.eldetra.mvp.views.fragments.ChoosePhotosNewView
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.adapters.choosephotos.ChoosePhotosNewContentAdapter
import com.eldetra.ui.adapters.decorators.GridSpacingItemDecorator
import com.eldetra.ui.fragments.base.MvpFragment
import com.eldetra.utils.ImagesSelect

import kotlinx.android.synthetic.main.fragment_choose_photos_new.view.*

import javax.inject.Inject

class ChoosePhotosNewFragment : MvpFragment(), ChoosePhotosNewView {

    /**
     * Used only to post the delayed album load in fillChoosePhotoNewFragmentWithAlbumImages.
     */
    @Inject
    lateinit var handlerUi: Handler

    @Inject
    lateinit var choosePhotosNewPresenter: ChoosePhotosNewPresenter

    /**
     * A new adapter is built on each fillRvWithImages call, and it stays null until the first one,
     * so notifyContentAdapter does nothing before then.
     */
    private var choosePhotosNewContentAdapter: ChoosePhotosNewContentAdapter? = null
    /**
     * Null until onViewCreated, so the members that use safe calls on it do nothing if called
     * earlier.
     */
    private var mainActivity: MainActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_choose_photos_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host must be a MainActivity, because this cast throws for any other activity.
        mainActivity = activity as MainActivity
        initToolbar()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // Three columns, the same count that is passed to the spacing decorator below.
        val layoutManager = GridLayoutManager(mainActivity, 3, RecyclerView.VERTICAL, false)
        view!!.choosePhotosNewFragmentRV.layoutManager = layoutManager
        view!!.choosePhotosNewFragmentRV.addItemDecoration(GridSpacingItemDecorator(3, 4.toPx(), false))
        // Pull-to-refresh asks the presenter to reload. fillRvWithImages later ends the spinner
        // through stopRefreshingAnim.
        view!!.choosePhotosNewFragmentSwipeRL.setOnRefreshListener { choosePhotosNewPresenter.refreshRecyclerViewData() }
    }

    override fun initToolbar() {
        // Every toolbar view is looked up by id in the activity with safe calls, so a missing view
        // is skipped rather than crashing. Tapping the title block sends the user to album choice
        // through the presenter.
        mainActivity?.initToolbar(7)
        mainActivity?.findViewById<TextView>(R.id.toolbarTitleTv)?.text = getString(R.string.choose_photos)
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarBackButton)?.setOnClickListener { mainActivity?.onBackPressed() }
        mainActivity?.navViewFreeWallPics?.visible()
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarSideMenuBlock)?.setOnClickListener { mainActivity?.navDrawer?.openDrawer(Gravity.END) }
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarTitleBlock)?.setOnClickListener { choosePhotosNewPresenter.onChooseAlbumButtonClick() }
    }

    override fun startChooseAlbumFragment() {
        mainActivity?.startChooseAlbumFragment()
    }

    override fun startOrderDetailsFragment() {
        mainActivity?.startOrderDetailsFragment()
    }

    override fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit) {
        mainActivity?.showNoInternetDialog(tryAgain, cancel)
    }

    /**
     * Not part of the view interface. It forwards the album name to the presenter 200 ms later
     * through handlerUi rather than at once.
     */
    fun fillChoosePhotoNewFragmentWithAlbumImages(albumName: String) {
        handlerUi.postDelayed({ choosePhotosNewPresenter.fillRvWithAlbumImages(albumName) }, 200)
    }

    /**
     * A new dialog is built on each call. Its only button just dismisses it. disableNextButton
     * wires the next button to open it.
     */
    override fun showYouMustHaveDialog() {
        val dialog = Dialog(mainActivity, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_ttb)
        dialog.window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.findViewById<TextView>(R.id.dialogTTBTitle).setText(getString(R.string.add_wallpics))
        dialog.findViewById<AppCompatTextView>(R.id.dialogTTBText).setText(getString(R.string.you_must_have_at_least))
        dialog.findViewById<TextView>(R.id.dialogTTBButton).setText(getString(R.string.close))
        dialog.findViewById<TextView>(R.id.dialogTTBButton).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun hideNextButton() {
        view!!.choosePhotosNewFragmentNextButton.gone()
        view!!.choosePhotosNewFragmentPriceBlock.gone()
    }

    /**
     * Shows the same button and background as enableNextButton. Only the click handler differs:
     * here it shows the warning dialog instead of moving on to order details.
     */
    override fun disableNextButton() {
        view!!.choosePhotosNewFragmentNextButton.visible()
        view!!.choosePhotosNewFragmentPriceBlock.visible()
        view!!.choosePhotosNewFragmentNextButton.setOnClickListener { showYouMustHaveDialog() }
        mainActivity?.let { view!!.choosePhotosNewFragmentNextButton.setBackgroundDrawable(ContextCompat.getDrawable(it, R.drawable.button_circle_blue)) }
    }

    override fun enableNextButton() {
        view!!.choosePhotosNewFragmentNextButton.visible()
        view!!.choosePhotosNewFragmentPriceBlock.visible()
        view!!.choosePhotosNewFragmentNextButton.setOnClickListener { choosePhotosNewPresenter.startOrderDetailsFragment() }
        mainActivity?.let { view!!.choosePhotosNewFragmentNextButton.setBackgroundDrawable(ContextCompat.getDrawable(it, R.drawable.button_circle_blue)) }
    }

    override fun setPriceBlockLeftTv(text: String) {
        view!!.choosePhotosNewFragmentPriceBlockLeftTv.text = text
    }

    override fun setPriceBlockRightTv(text: String) {
        view!!.choosePhotosNewFragmentPriceBlockRigTv.text = text
    }

    /**
     * The adapter gets the shared ImagesSelect.selectedImages and two callbacks, one for the limit
     * notification and one for the quality warning. If mainActivity is null the adapter is null
     * and the grid ends up empty.
     */
    override fun fillRvWithImages(images: ArrayList<Image>) {
        val selectedImages = ImagesSelect.selectedImages
        choosePhotosNewContentAdapter = mainActivity?.let {
            ChoosePhotosNewContentAdapter(it, images, selectedImages, {
                mainActivity?.showNotificationDialog(getString(R.string.you_have_reached))
            }, {
                showQualityWarningDialog()
            })
        }
        view!!.choosePhotosNewFragmentConnectBlock?.gone()
        view!!.choosePhotosNewFragmentRV?.visible()
        // Turns swipe back on, since showEnableAccessBlock turns it off.
        view!!.choosePhotosNewFragmentSwipeRL?.isEnabled = true
        view!!.choosePhotosNewFragmentRV?.adapter = choosePhotosNewContentAdapter
        stopRefreshingAnim()
    }

    /**
     * Clears the spinner only when it is actually refreshing.
     */
    override fun stopRefreshingAnim() {
        if (view!!.choosePhotosNewFragmentSwipeRL != null) {
            if (view!!.choosePhotosNewFragmentSwipeRL.isRefreshing) {
                view!!.choosePhotosNewFragmentSwipeRL?.isRefreshing = false
            }
        }
    }

    /**
     * Swipe-to-refresh is disabled while the access block is showing, and the block's button is
     * routed to the presenter.
     */
    override fun showEnableAccessBlock() {
        view!!.choosePhotosNewFragmentConnectBlock?.visible()
        view!!.choosePhotosNewFragmentRV?.gone()
        view!!.choosePhotosNewFragmentButton?.setOnClickListener { choosePhotosNewPresenter.onEnableAccessButtonClick() }
        view!!.choosePhotosNewFragmentSwipeRL?.isEnabled = false
    }

    /**
     * Redraws the existing adapter's items without rebuilding it.
     */
    override fun notifyContentAdapter() {
        choosePhotosNewContentAdapter?.notifyDataSetChanged()
    }

    override fun showQualityWarningDialog() {
        mainActivity?.showQualityWarningDialog()
    }

    override fun openAppSystemSettings() {
        mainActivity?.openAppSystemSettings()
    }

    /**
     * The drawer is re-enabled every time the screen resumes, and then the presenter gets the
     * lifecycle event. onPause forwards its event the same way.
     */
    override fun onResume() {
        super.onResume()
        mainActivity?.setDrawerEnabled(true)
        choosePhotosNewPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        choosePhotosNewPresenter.onPause()
    }

}
