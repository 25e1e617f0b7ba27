/*
 * Shows the order summary screen: a horizontal list of the shared selected images, a price
 * breakdown, an invite code row, a country spinner and a confirm button. The presenter drives the
 * screen through the OrderDetailsView methods, which mostly set texts and toggle visibility, while
 * user actions go back to the presenter or to the host MainActivity. Rx click subscriptions live
 * in one CompositeDisposable that is filled in onResume and cleared in onPause. State set by the
 * presenter is kept in fields for later steps: the copy budget bounds the amount picker, and the
 * old price is passed on to the shipping info screen.
 */
package com.eldetra.ui.fragments

import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.TextView

import com.eldetra.R
import com.eldetra.extensions.gone
import com.eldetra.extensions.invisible
import com.eldetra.extensions.toPx
import com.eldetra.extensions.visible
import com.eldetra.model.beans.Country
import com.eldetra.model.beans.Image
import com.eldetra.model.beans.payments.OrderResponse
import com.eldetra.model.beans.payments.UploadImageItem
import com.eldetra.mvp.presenters.fragments.OrderDetailsPresenter
import com.eldetra.mvp.views.fragments.OrderDetailsView
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.adapters.decorators.OrderDetailsItemDecorator
import com.eldetra.ui.adapters.managers.EditTextLinearLayoutManager
import com.eldetra.ui.adapters.orderdetails.OrderDetailsContentAdapter
import com.eldetra.ui.fragments.base.MvpFragment
import com.eldetra.utils.ImagesSelect
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxAdapterView
import com.shawnlin.numberpicker.NumberPicker

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_order_details.*

import timber.log.Timber

class OrderDetailsFragment : MvpFragment(), OrderDetailsView {

    companion object {
        /**
         * Maximum height, passed through toPx, of the price block while the ads sale row is shown.
         */
        const val MAX_PRICE_BLOCK_HEIGHT = 225
        /**
         * Used when the ads sale row is hidden, so the block's limit is 30 smaller than
         * MAX_PRICE_BLOCK_HEIGHT.
         */
        const val NO_ADS_PRICE_BLOCK_HEIGHT = 195
    }

    /**
     * Assigned in onViewCreated by casting the host activity, so hosting this fragment in another
     * activity type throws ClassCastException there; it stays null before that, and calls use ?.
     * on it.
     */
    private var mainActivity: MainActivity? = null

    /**
     * Read in onViewCreated, so it must be injected before the view is created or the lateinit
     * access throws.
     */
    @Inject
    lateinit var orderDetailsPresenter: OrderDetailsPresenter

    /**
     * Null until initRv runs, so notifyContentAdapter and the amount dialog's refresh do nothing
     * before then.
     */
    private var orderDetailsContentAdapter: OrderDetailsContentAdapter? = null
    
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host is set before the presenter is told, so view methods the presenter calls back
        // during onViewCreated can reach it; initRv runs afterwards, so the adapter does not exist
        // yet during that call.
        mainActivity = activity as MainActivity
        orderDetailsPresenter.onViewCreated()
        initToolbar()
        initRv()
    }

    /**
     * Called on every onResume; onPause clears the composite, so subscriptions do not pile up
     * across resume cycles.
     */
    private fun subscribeButtons() {
        val d1 = RxView.clicks(orderDetailsFragmentEnterCodeTv)
                .subscribe {
                    mainActivity?.showPromoCodeDialog()
                }
        val d2 = RxView.clicks(orderDetailsFragmentAddMoreTv)
                .subscribe {
                    // The add more link goes back to the previous screen so more images can be
                    // picked.
                    closeFragment()
                }

        val d3 = RxView.clicks(questionIv)
                .subscribe {
                    orderDetailsPresenter.onQuestionClick()
                }
        compositeDisposable.addAll(d1, d2, d3)
    }

    /**
     * Initialised when the fragment is constructed, so it exists before any lifecycle method uses
     * it even though it is declared below subscribeButtons.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun initCountrySpinner(values: List<Country>?) {
        // The underlined text acts as the visible control and forwards its clicks to the spinner
        // so the dropdown opens.
        countryTv.paintFlags = countryTv.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        countryTv.setOnClickListener {
            Timber.d("perform click")
            countrySpinner.performClick()
        }
        val adapter = ArrayAdapter<Country>(context, R.layout.item_order_details_country_spinner, values)
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
        countrySpinner.adapter = adapter

        // RxBinding's itemSelections emits the current selection on subscribe and each later
        // index, so the label and presenter are updated straight away; the subscription joins the
        // same composite and is disposed in onPause.
        val d = RxAdapterView.itemSelections(countrySpinner)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    countryTv.text = countrySpinner.getItemAtPosition(it).toString()
                    orderDetailsPresenter.onCountrySpinner(it)
                }
        compositeDisposable.add(d)
    }

    override fun setCountrySpinnerSelection(position: Int) {
        // When the position differs from the current one, the spinner reports a new selection,
        // which reaches the presenter through the itemSelections subscription if it is still
        // active.
        countrySpinner.setSelection(position)
    }

    override fun initToolbar() {
        mainActivity?.initToolbar(2)
        mainActivity?.findViewById<TextView>(R.id.toolbarTitleTv)?.text = getString(R.string.order_details)
        // The toolbar views belong to the activity, so their listeners are replaced each time this
        // screen sets up the toolbar.
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarBackButton)?.setOnClickListener {
            mainActivity?.onBackPressed()
        }
        mainActivity?.navViewFreeWallPics?.visible()
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarSideMenuBlock)?.setOnClickListener {
            mainActivity?.navDrawer?.openDrawer(Gravity.END)
        }
    }

    private fun initRv() {
        // A horizontal list over the shared ImagesSelect.selectedImages, so edits to those objects
        // appear after a notify.
        orderDetailsFragmentRv.layoutManager = mainActivity?.let { EditTextLinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false) }
        orderDetailsContentAdapter = OrderDetailsContentAdapter(ImagesSelect.selectedImages,
                { imageId -> mainActivity?.startAdjustWallpicsFragment(imageId) },
                { image: Image, pos: Int ->
                    showChooseAmountDialog(image, pos)
                })
        orderDetailsFragmentRv.adapter = orderDetailsContentAdapter
        orderDetailsFragmentRv.addItemDecoration(OrderDetailsItemDecorator(10))
    }

    private fun setPriceBlockMaxHeight(dp: Int) {
        orderDetailsFragmentPriceBlock.maxHeight = dp.toPx()
    }

    /**
     * The invite code row has three states: no code yet (label and enter link, price invisible but
     * keeping its space), code active (label and price) and code used (all three gone, so the row
     * collapses).
     */
    override fun changeToNoInviteCodeDiscount() {
        orderDetailsFragmentInviteCodeTv.visible()
        orderDetailsFragmentEnterCodeTv.visible()
        orderDetailsFragmentInviteCodePriceTv.invisible()
    }

    override fun changeToActiveInviteCodeDiscount() {
        orderDetailsFragmentInviteCodeTv.visible()
        orderDetailsFragmentEnterCodeTv.gone()
        orderDetailsFragmentInviteCodePriceTv.visible()
    }

    override fun changeToInviteCodeDiscountUsed() {
        orderDetailsFragmentInviteCodeTv.gone()
        orderDetailsFragmentEnterCodeTv.gone()
        orderDetailsFragmentInviteCodePriceTv.gone()
    }

    /**
     * Copy budget from the presenter, 1 until setMaxCopies is called; read only when the amount
     * dialog opens.
     */
    private var max = 1

    override fun setMaxCopies(max: Int) {
        this.max = max
    }

    override fun setInviteCodeTv(text: String) {
        orderDetailsFragmentInviteCodeTv.text = text
    }

    /**
     * Showing the ads sale row also raises the price block's height limit, and hideAdsSaleTvs
     * lowers it again.
     */
    override fun setAdsSaleTv(text: String) {
        orderDetailsFragmentAdsSaleTv.text = text
        orderDetailsFragmentAdsSaleTv.visible()
        orderDetailsFragmentAdsSalePriceTv.visible()
        setPriceBlockMaxHeight(MAX_PRICE_BLOCK_HEIGHT)
    }

    override fun hideAdsSaleTvs() {
        orderDetailsFragmentAdsSaleTv.gone()
        orderDetailsFragmentAdsSalePriceTv.gone()
        setPriceBlockMaxHeight(NO_ADS_PRICE_BLOCK_HEIGHT)
    }

    override fun setAdditionalTilesTv(text: String) {
        orderDetailsFragmentAdditionalTilesTv.text = text
    }

    override fun setAdditionalTilesPriceTv(price: String) {
        orderDetailsFragmentAdditionalTilesPriceTv.text = price
    }

    /**
     * Last old price shown, empty until setOldPriceTv runs; hideOldPriceTv does not reset it, and
     * startShippingInfoFragment passes it on.
     */
    private var mSale: String = ""

    override fun setOldPriceTv(price: String) {

        orderDetailsFragmentOldPriceTv.visible()
        // The strike-through flag is OR'd in, so existing paint flags such as antialiasing are
        // kept.
        orderDetailsFragmentOldPriceTv.paintFlags = orderDetailsFragmentOldPriceTv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        orderDetailsFragmentOldPriceTv.text = price
        mSale = price
    }

    override fun setAdsSalePriceTv(price: String) {
        orderDetailsFragmentAdsSalePriceTv.text = price
    }

    override fun setInviteCodePriceTv(price: String) {
        orderDetailsFragmentInviteCodePriceTv.text = price
    }

    override fun setTotalPriceTv(price: String) {
        orderDetailsFragmentTotalPriceTv.text = price
    }

    override fun setThreeWallpicsPriceTv(price: String) {
        orderDetailsFragmentThreeWallpicsPriceTv.text = price
    }

    override fun setShippingPriceTv(price: String) {
        orderDetailsFragmentShippingPriceTv.text = price
    }

    override fun hideOldPriceTv() {
        orderDetailsFragmentOldPriceTv.gone()
    }

    /**
     * The add more link and the three wallpics price share one spot: one is shown, and the other
     * is hidden or made invisible.
     */
    override fun hideAddMoreTv() {
        orderDetailsFragmentAddMoreTv.gone()
        orderDetailsFragmentThreeWallpicsPriceTv.visible()
    }

    override fun setThreeWallpicsTv(text: String) {
        orderDetailsFragmentThreeWallpicsTv.text = text
    }

    override fun showAddMoreTv(text: String) {
        orderDetailsFragmentAddMoreTv.text = text
        orderDetailsFragmentAddMoreTv.visible()
        orderDetailsFragmentThreeWallpicsPriceTv.invisible()
    }

    /**
     * The hyphen replaces the invite block but uses invisible, so the block keeps its space in the
     * layout.
     */
    override fun showInviteCodeHyphenTv() {
        orderDetailsFragmentInviteCodeHyphenTv.visible()
        orderDetailsFragmentInviteCodeBlock.invisible()
    }

    override fun hideInviteCodeHyphenTv() {
        orderDetailsFragmentInviteCodeHyphenTv.gone()
        orderDetailsFragmentInviteCodeBlock.visible()
    }
    
    override fun closeFragment() {
        mainActivity?.onBackPressed()
    }

    /**
     * The button stays clickable; in this state a click explains that more wallpics are needed
     * instead of starting an order.
     */
    override fun disableConfirmButton() {
        orderDetailsFragmentConfirmButton.setOnClickListener {
            showYouMustHaveDialog()
        }
        activity?.let {
            orderDetailsFragmentConfirmButton.setBackgroundDrawable(ContextCompat.getDrawable(it, R.drawable.button_circle_blue))
        }
    }

    override fun enableConfirmButton() {
        orderDetailsFragmentConfirmButton.setOnClickListener {
            // The presenter gets the whole shared selection, including any copy counts changed in
            // the amount dialog.
            orderDetailsPresenter.requestOrderId(ImagesSelect.selectedImages)
        }
        activity?.let {
            orderDetailsFragmentConfirmButton.setBackgroundDrawable(ContextCompat.getDrawable(it, R.drawable.button_circle_blue))
        }
    }

    override fun notifyContentAdapter() {
        orderDetailsContentAdapter?.notifyDataSetChanged()
    }

    override fun showNotificationDialog(text: String) {
        mainActivity?.showNotificationDialog(text)
    }

    override fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit) {
        mainActivity?.showNoInternetDialog(tryAgain, cancel)
    }

    override fun startShippingInfoFragment(order: OrderResponse?, uploadList: ArrayList<UploadImageItem>, shippingPrice: Int) {
        // The stored mSale is added to the arguments from the presenter.
        mainActivity?.startShippingInfoFragment(order, uploadList, mSale, shippingPrice)
    }

    override fun showShippingInfoDialog(text: String) {
        // A single-button dialog; OK only dismisses it.
        val dialog = Dialog(context, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_ttb)
        dialog.window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.findViewById<TextView>(R.id.dialogTTBTitle).text = getString(R.string.shipping_info_title)
        dialog.findViewById<AppCompatTextView>(R.id.dialogTTBText).text = text
        dialog.findViewById<TextView>(R.id.dialogTTBButton).text = getString(R.string.ok)
        dialog.findViewById<TextView>(R.id.dialogTTBButton).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun showYouMustHaveDialog() {
        val dialog = Dialog(mainActivity, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_tttwob)
        dialog.window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.findViewById<TextView>(R.id.dialogTTTwoBTitle).text = getString(R.string.add_wallpics)
        dialog.findViewById<TextView>(R.id.dialogTTTwoBText).text = getString(R.string.you_must_have_at_least)
        dialog.findViewById<TextView>(R.id.dialogTTTwoBRightButton).text = getString(R.string.add_more_button)
        dialog.findViewById<TextView>(R.id.dialogTTTwoBLeftButton).text = getString(R.string.cancel)
        dialog.findViewById<TextView>(R.id.dialogTTTwoBLeftButton).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.dialogTTTwoBRightButton).setOnClickListener {
            // Going back returns to the previous screen to add images, as the add more link does.
            dialog.dismiss()
            mainActivity?.onBackPressed()
        }
        dialog.show()
    }

    private fun showChooseAmountDialog(image: Image, pos: Int) {
        val dialog = Dialog(mainActivity, R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_ca)
        dialog.window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // max counts tiles, so the copies limit depends on how many tiles the divide type uses
        when (image.divideType) {
            -1 -> dialog.findViewById<NumberPicker>(R.id.dialogCANumberPicker).maxValue = max + image.copies
            // Integer division floors, so with max 10 and 2 copies the limit is 12 for -1, 10/9+2
            // = 3 for 0 and 10/3+2 = 5 for 1 or 2; any other divideType keeps the picker's default
            // maximum.
            0 -> dialog.findViewById<NumberPicker>(R.id.dialogCANumberPicker).maxValue = (max / 9) + image.copies
            1, 2 -> dialog.findViewById<NumberPicker>(R.id.dialogCANumberPicker).maxValue = (max / 3) + image.copies
        }
        // Set after maxValue so the range already includes the current count.
        dialog.findViewById<NumberPicker>(R.id.dialogCANumberPicker).value = image.copies
        dialog.findViewById<FrameLayout>(R.id.dialogCANumberPickerLeftArrow).setOnClickListener {
            val picker = dialog.findViewById<NumberPicker>(R.id.dialogCANumberPicker)
            // The arrows step the picker by one; the picker's own range applies at the ends.
            picker.value = picker.value - 1
        }
        dialog.findViewById<FrameLayout>(R.id.dialogCANumberPickerRightArrow).setOnClickListener {
            val picker = dialog.findViewById<NumberPicker>(R.id.dialogCANumberPicker)
            picker.value = picker.value + 1
        }
        dialog.findViewById<TextView>(R.id.dialogCALeftButton).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.dialogCARightButton).setOnClickListener {
            // Only this button writes back; cancel leaves the image unchanged. The image object is
            // shared with ImagesSelect.selectedImages, so the new count is seen by both the list
            // and the order request.
            image.copies = dialog.findViewById<NumberPicker>(R.id.dialogCANumberPicker).value
            ImagesSelect.selectedImages.notifyS()
            orderDetailsContentAdapter?.notifyItemChanged(pos)
            dialog.dismiss()
        }
        dialog.show()
    }
    
    override fun getCountrySpinnerSelectedPosition(): Int = countrySpinner.selectedItemPosition

    /**
     * The return type is non-null, so if the spinner has no selected item, casting null to Country
     * throws.
     */
    override fun getCountrySpinnerSelectedItem(): Country = countrySpinner.selectedItem as Country

    override fun startLoadingAnim() {
        mainActivity?.showLoadingBlock()
    }

    override fun stopLoadingAnim() {
        mainActivity?.hideLoadingBlock()
    }

    /**
     * The drawer is enabled and the presenter resumed before the button subscriptions are made
     * again.
     */
    override fun onResume() {
        super.onResume()
        mainActivity?.setDrawerEnabled(true)
        orderDetailsPresenter.onResume()
        subscribeButtons()
    }

    override fun onPause() {
        super.onPause()
        orderDetailsPresenter.onPause()
        // clear disposes every subscription here, including the country spinner's, and leaves the
        // composite reusable for the next onResume.
        compositeDisposable.clear()
    }
}
