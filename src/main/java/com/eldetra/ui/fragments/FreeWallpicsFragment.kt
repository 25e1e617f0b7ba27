/*
 * Shows a list of discounts and an invite-code entry button, acting as the view side of
 * FreeWallpicsPresenter. Lifecycle callbacks are forwarded to the presenter, which calls back into
 * the view methods here: it sets up the toolbar and list, and switches the invite-code button
 * between its applied and empty states. The host activity must be a MainActivity, because it is
 * cast without a check and handles the toolbar, dialogs, loading overlay, drawer and sharing.
 * mainAdapter is assigned only in initDiscountList, so it must not be read before that call.
 */
package com.eldetra.ui.fragments

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eldetra.R
import com.eldetra.extensions.gone
import com.eldetra.extensions.toPx
import com.eldetra.extensions.visible
import com.eldetra.model.DiscountManager
import com.eldetra.model.UserData
import com.eldetra.model.beans.invitecode.Discount
import com.eldetra.mvp.presenters.fragments.FreeWallpicsPresenter
import com.eldetra.mvp.views.fragments.FreeWallpicsView
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.adapters.decorators.FreeWallpicsItemDecorator
import com.eldetra.ui.adapters.freewallpics.FreeWallpicsMainAdapter
import com.eldetra.ui.fragments.base.MvpFragment
import kotlinx.android.synthetic.main.fragment_free_wallpics_recyclerview.*
import javax.inject.Inject
import kotlin.math.roundToInt

class FreeWallpicsFragment : MvpFragment(), FreeWallpicsView {

    @Inject
    lateinit var discountManager: DiscountManager

    @Inject
    lateinit var freeWallpicsPresenter: FreeWallpicsPresenter

    @Inject lateinit var userData: UserData

    private lateinit var mainAdapter: FreeWallpicsMainAdapter
    /**
     * Cached in onViewCreated; until then it is null, so the ?. calls made through it do nothing.
     */
    private var mainActivity: MainActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_free_wallpics_recyclerview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A non-MainActivity host throws ClassCastException here. The field is set before the
        // presenter call so that view methods run from that call can already reach the activity.
        mainActivity = activity as MainActivity
        freeWallpicsPresenter.onViewCreated()
    }

    override fun initDiscountList(discounts: ArrayList<Discount>?) {
        freeWallpicsMainRv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The !! checks throw if the context or the discount list is null. The adapter's three
        // callbacks share an invite code, clear the applied code, and pass a claimed discount id
        // on to the presenter.
        mainAdapter = FreeWallpicsMainAdapter(userData, context!!, discounts!!,
                { inviteCode -> (activity as MainActivity).shareInviteCode(inviteCode)},
                {mainActivity?.promoCodeClearClick()},
                { discountId -> freeWallpicsPresenter.onClaimButtonClick(discountId)})
        freeWallpicsMainRv.adapter = mainAdapter
        // The -19.586 value goes through toPx and is rounded to the nearest Int before it reaches
        // the decorator.
        freeWallpicsMainRv.addItemDecoration(FreeWallpicsItemDecorator(-19.586f.toPx().roundToInt()))
    }

    override fun updateDiscountsFriendList() {
        // Redraws the whole list; if no adapter has been set yet, the safe call does nothing.
        freeWallpicsMainRv.adapter?.notifyDataSetChanged()
    }

    override fun initToolBar() {
        //toolbar actions
        mainActivity?.initToolbar(4)
        // Sets the title on a view that lives in the activity's layout, not in this fragment's
        // layout.
        mainActivity?.findViewById<TextView>(R.id.toolbarTitleTv)?.text = activity?.getString(R.string.free_wallpics)

        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarCloseButton)?.setOnClickListener {
            mainActivity?.onBackPressed()
        }
    }

    /**
     * Applied state: the discount description and applied code are shown. The enter button loses
     * its listener, so it can no longer open the promo dialog. Only the clear icon stays active,
     * and it clears the code through the activity.
     */
    override fun changeToInviteCodeSuccessfullyApplied() {
        freeWallpicsDiscountTextTv.visible()
        freeWallpicsDiscountTextTv.text = discountManager.getDiscountDescription()
        freeWallpicsFragmentEnterButtonTv.text = userData.appliedDiscountCode
        freeWallpicsFragmentEnterButton.setOnClickListener(null)
        freeWallpicsFragmentEnterButtonIv.setImageResource(R.drawable.invite_code_add_placeholder_green)
        freeWallpicsFragmentEnterButtonPlusIv.gone()
        freeWallpicsClearIv.setOnClickListener { mainActivity?.promoCodeClearClick() }
        freeWallpicsClearIv.visible()
        freeWallpicsFragmentAddCodeTv.gone()
        freeWallpicsFragmentEnterButtonTv.visible()
    }

    /**
     * Puts the button in the same empty state as changeToDoYouHaveInviteCode: the text is blank,
     * the plus icon and add-code label show, and a tap opens the promo dialog.
     */
    override fun changeToInviteCodeSuccessfullyUsed() {
        freeWallpicsFragmentEnterButton.setOnClickListener {
            (activity as MainActivity).showPromoCodeDialog()
        }
        freeWallpicsDiscountTextTv.gone()
        freeWallpicsFragmentEnterButtonTv.text = ""
        freeWallpicsFragmentEnterButtonIv.setImageResource(R.drawable.invite_code_add_placeholder)

        freeWallpicsFragmentEnterButtonPlusIv.visible()
        freeWallpicsClearIv.gone()
        freeWallpicsFragmentAddCodeTv.visible()
        freeWallpicsFragmentEnterButtonTv.gone()
    }

    override fun changeToDoYouHaveInviteCode() {
        freeWallpicsFragmentEnterButton.setOnClickListener {
            (activity as MainActivity).showPromoCodeDialog()
        }
        freeWallpicsDiscountTextTv.gone()
        freeWallpicsFragmentEnterButtonTv.text = ""
        freeWallpicsFragmentEnterButtonIv.setImageResource(R.drawable.invite_code_add_placeholder)
        freeWallpicsFragmentEnterButtonPlusIv.visible()
        freeWallpicsClearIv.gone()
        freeWallpicsFragmentAddCodeTv.visible()
        freeWallpicsFragmentEnterButtonTv.gone()
    }

    override fun showLoadingBlock() {
        mainActivity?.showLoadingBlock()
    }

    override fun stopLoadingBlock() {
        mainActivity?.hideLoadingBlock()
    }

    override fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit) {
        mainActivity?.showNoInternetDialog(tryAgain, cancel)
    }

    override fun showNotificationOneButtonDialog(message: String?, title: String, buttonText: String) {
        // A null message is dropped silently and no dialog appears.
        if (message != null) {
            mainActivity?.showNotificationOneButtonDialog(message, title, buttonText)
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).setDrawerEnabled(false)
        // The drawer stays disabled while this screen is resumed and is turned back on in onPause.
        freeWallpicsPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        (activity as MainActivity).setDrawerEnabled(true)
        freeWallpicsPresenter.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores the toolbar that initToolBar switched with initToolbar(4).
        mainActivity?.reInitToolbar()
    }
}
