/*
 * Runs the billing form screen as the passive view of BillingInfoPresenter: it reads the order and
 * shipping arguments, forwards lifecycle, keyboard, text, focus and click events to the presenter,
 * and gives the presenter setters and getters to recolour, re-hint, show, hide and read every
 * field. Control starts in onViewCreated, which hands the arguments bundle to
 * presenter.onFragmentCreate. The form's Rx streams are attached only when the presenter calls
 * subscribe, subscribeEmail or subscribeConfirm; most of them are held in one CompositeDisposable
 * that onStop clears. A keyboard listener is registered in onResume and released in onPause, so
 * that pair must stay balanced. The host MainActivity reference is shared by nearly every method
 * for the toolbar, loading blocks, dialogs and navigation, and view lookups use view!!, so the
 * presenter may call them only while the fragment's view exists.
 */
package com.eldetra.ui.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import com.eldetra.R
import com.eldetra.extensions.disable
import com.eldetra.extensions.enable
import com.eldetra.extensions.gone
import com.eldetra.extensions.hideKeyboard
import com.eldetra.extensions.invisible
import com.eldetra.extensions.isVisible
import com.eldetra.extensions.visible
import com.eldetra.model.UserData
import com.eldetra.model.beans.payments.OrderResponse
import com.eldetra.model.beans.payments.ShippingInfo
import com.eldetra.model.database.AppDataBase
import com.eldetra.mvp.presenters.fragments.BillingInfoPresenter
import com.eldetra.mvp.views.fragments.BillingInfoView
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.fragments.base.MvpFragment
import com.eldetra.ui.views.AsteriskEditText
import com.eldetra.ui.views.AsteriskTextView
import com.eldetra.ui.views.BillingButton
import com.eldetra.ui.views.rx.RxEditText
import com.google.gson.Gson
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import timber.log.Timber

/**
 * Each view method looks up its widget with findViewById on every call rather than keeping
 * references, so it always acts on the current view hierarchy. Because each lookup goes through
 * view!!, a call made before onCreateView returns or after the view is destroyed throws a
 * NullPointerException.
 */
class BillingInfoFragment : MvpFragment(), BillingInfoView {

    /**
     * Keys for the arguments bundle. newInstance writes them and onViewCreated reads them back.
     */
    companion object {
        /**
         * Holds the OrderResponse; onViewCreated copies its orderId and finalPrice into the fields
         * below.
         */
        const val STRIPE_REQUEST_DATA = "stripe_request_data"
        const val SHIPPING_INFO_DATA = "shipping_info_data"
        /**
         * Only newInstance writes this key; the whole arguments bundle, this value included,
         * reaches the presenter through onFragmentCreate.
         */
        const val TOTAL_PRICE = "total_price"

        /**
         * order may be null; the bundle then stores null under STRIPE_REQUEST_DATA, and orderId
         * and price stay null after onViewCreated. shippingInfo is non-null here but is still read
         * back as nullable.
         */
        fun newInstance(order: OrderResponse?, shippingInfo: ShippingInfo, totalPrice: Int): BillingInfoFragment {
            return BillingInfoFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(STRIPE_REQUEST_DATA, order)
                    putParcelable(SHIPPING_INFO_DATA, shippingInfo)
                    putInt(TOTAL_PRICE, totalPrice)
                }
            }
        }
    }

    /**
     * Injected lateinit fields. onViewCreated, onStart, onStop and every subscription call the
     * presenter, so injection must finish first, or Kotlin throws
     * UninitializedPropertyAccessException on the first access.
     */
    @Inject lateinit var presenter: BillingInfoPresenter
    @Inject lateinit var db: AppDataBase
    @Inject lateinit var gson: Gson
    @Inject lateinit var userData: UserData

    /**
     * Holds the text, focus and click subscriptions. onStop calls clear, not dispose, so the
     * container stays usable and later subscribe calls can add to it again.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Assigned in registerKeyboardListener from onResume and released in onPause. The Android
     * lifecycle always runs onResume before onPause, so unregister never meets an unassigned
     * field.
     */
    private lateinit var keyboardEventListener: Unregistrar

    /**
     * Read from the arguments in onViewCreated and null until then.
     */
    private var shippingInfo: ShippingInfo? = null

    /**
     * Copied from the OrderResponse argument. Both stay null when no order was passed.
     */
    private var orderId: String? = null
    private var price: Long? = null
    /**
     * Set in onViewCreated. Calls made through ?. silently do nothing while it is still null.
     */
    private var mainActivity: MainActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_billing_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")

        // The cast throws ClassCastException if another activity hosts this fragment.
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the soft keyboard closed when the screen first
        // appears, even if a field takes focus.
        mainActivity = (activity as MainActivity).apply {
            this.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }

        // arguments is nullable, so a fragment created without newInstance gets nulls here instead
        // of a crash.
        val requestData = arguments?.getParcelable<OrderResponse?>(STRIPE_REQUEST_DATA)
        shippingInfo = arguments?.getParcelable(SHIPPING_INFO_DATA)
        orderId = requestData?.orderId
        price = requestData?.finalPrice

        // Runs after the local fields are filled, so the presenter gets the same bundle, including
        // TOTAL_PRICE, which this class does not read itself.
        presenter.onFragmentCreate(arguments)
    }

    override fun onStart() {
        super.onStart()
        presenter.onFragmentStart()
    }

    override fun onStop() {
        super.onStop()
        // The presenter is told first, and the Rx subscriptions are cleared right after, so no
        // text or focus event reaches the presenter while the fragment is stopped.
        presenter.onFragmentStop()
        compositeDisposable.clear()
    }

    override fun onResume() {
        super.onResume()
        // A new listener is registered on every resume because onPause releases the previous one.
        registerKeyboardListener()
        // Re-enables the navigation drawer each time the screen returns to the foreground.
        mainActivity?.setDrawerEnabled(true)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with registerKeyboardListener. Skipping it would leave the activity-level listener
        // calling the presenter while the fragment is paused.
        keyboardEventListener.unregister()
    }

    private fun registerKeyboardListener() {
        // activity!! assumes the fragment is attached, which holds during onResume. isOpen false
        // goes to onKeyboardDown and true goes to onKeyboardUp, so the presenter hears each open
        // and each close.
        keyboardEventListener = KeyboardVisibilityEvent.registerEventListener(activity!!) { isOpen ->
            if (!isOpen) presenter.onKeyboardDown()
            else presenter.onKeyboardUp()
        }
    }

    /**
     * Passes 2 to the activity's initToolbar, then overrides the title with the billing string.
     * The back button closes this fragment. The side menu button hides navViewFreeWallPics, opens
     * the drawer from the END edge and hides the keyboard, in that order.
     */
    override fun initToolbar() {
        mainActivity?.initToolbar(2)
        mainActivity?.findViewById<TextView>(R.id.toolbarTitleTv)?.text = getString(R.string.billing_info)
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarBackButton)?.setOnClickListener { closeFragment() }
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarSideMenuBlock)?.setOnClickListener {
            mainActivity?.navViewFreeWallPics?.gone()
            mainActivity?.navDrawer?.openDrawer(Gravity.END)
            mainActivity?.hideKeyboard()
        }
    }

    /**
     * Attaches every form stream except the email field and the confirm button, which have their
     * own entry points, so the presenter decides when those two start emitting. Calling it twice
     * without an onStop in between doubles the subscriptions, because none of them are checked for
     * duplicates.
     */
    override fun subscribe() {
        subscribeFullName()
        subscribeCardNumber()
        subscribeExpDate()
        subscribeCvv()
        // This subscription is not added to compositeDisposable, so onStop's clear does not remove
        // it.
        subscribeBillingAddressCheckBox()
        // Makes the whole checkbox row clickable, not only the box itself.
        subscribeBillingAddressCheckBoxLinearLayout()
        subscribeCity()
        subscribeFullAddress()
        subscribeZipCode()
        subscribeCountry()
        // Terms and privacy use plain click listeners, not Rx, so repeated subscribe calls replace
        // them instead of stacking.
        subscribeTermsAndCond()
        subscribePrivacy()
        Timber.d("subscribe")
    }

    override fun subscribeConfirm() {
        subscribeConfirmBtn()
    }

    override fun subscribeEmail() {
        subscribeEmailEt()
    }

    /**
     * Shows the activity's loading block with the given texts and disables the confirm button. Of
     * the stop methods, only stopLoadingAnim enables the button again.
     */
    override fun startLoadingAnim(topText: String?, botText: String?) {
        mainActivity?.showLoadingBlock(topText, botText)
        view!!.findViewById<BillingButton>(R.id.confirmAndPayBtn).disable()
    }

    /**
     * Also disables the confirm button, but stopLoadingPhotosAnim does not re-enable it. The
     * presenter must call stopLoadingAnim or setConfirmButtonEnabled(true) to make it clickable
     * again.
     */
    override fun startPhotosLoadingAnim(message: String, progress: Int?) {
        mainActivity?.showPhotosLoadingBlock(message, progress)
        view!!.findViewById<BillingButton>(R.id.confirmAndPayBtn).disable()
    }

    /**
     * Disables the confirm button too, and stopCheckingCardAnim leaves it disabled, so the same
     * re-enable rule applies.
     */
    override fun startCheckingCardAnim() {
        mainActivity?.showCheckingCreditCardBlock()
        view!!.findViewById<BillingButton>(R.id.confirmAndPayBtn).disable()
    }

    override fun stopCheckingCardAnim() {
        mainActivity?.hideCheckingCreditCardBlock()
    }

    /**
     * Hides both the loading block and the card-checking block, then enables the confirm button,
     * so this one call undoes either startLoadingAnim or startCheckingCardAnim.
     */
    override fun stopLoadingAnim() {
        mainActivity?.hideLoadingBlock()
        mainActivity?.hideCheckingCreditCardBlock()
        view!!.findViewById<BillingButton>(R.id.confirmAndPayBtn).enable()
    }

    override fun stopLoadingPhotosAnim() {
        mainActivity?.hidePhotosLoadingBlock()
    }

    /**
     * Goes through a fresh cast of activity rather than the mainActivity field, so it throws if
     * the fragment is detached instead of silently doing nothing.
     */
    override fun startThreeDSecureFragment(redirectUrl: String?, orderId: String?, type: String) {
        (activity as MainActivity).startThreeDSecureFragment(redirectUrl, orderId, type)
    }

    /**
     * The activity owns the dialog, and the presenter's callbacks run from it.
     */
    override fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit) {
        mainActivity?.showNoInternetDialog(tryAgain, cancel)
    }

    override fun showTryAgainDialog(title: String?, message: String?, onTryAgain: () -> Unit) {
        mainActivity?.showTryAgainDialog(title, message, onTryAgain)
    }

    /**
     * Hides the activity's photos-loading error block, which serves as the try-again dialog's
     * container here.
     */
    override fun hideTryAgainDialog() {
        mainActivity?.hidePhotosLoadingErrorBlock()
    }

    /**
     * Builds a new Dialog on each call. context!! throws if the fragment is detached. The size is
     * set after setContentView so that it applies to the inflated content.
     */
    override fun showNotificationDialog(text: String) {
        Dialog(context!!, R.style.dialogStyle).apply {
            setContentView(R.layout.dialog_one_text)
            window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            findViewById<TextView>(R.id.dialogOneTextTv).text = text
        }.show()
    }

    /**
     * Shows a full-screen dialog that cannot be cancelled, so the only way out is the confirm
     * button, which leads to the main screen.
     */
    override fun showConfirmationDialog(orderId: String?) {
        Dialog(context!!, R.style.dialogStyle).apply {
            setContentView(R.layout.dialog_order_confirmed)
            setCancelable(false)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The string template renders a null orderId as the text null after the hash sign.
            findViewById<TextView>(R.id.uploadingConfirmDescriptionTopRight).text = " #$orderId"
            val email = getEmail()
            // Emails longer than 40 characters go to the small-text view and the regular view is
            // made invisible. An email of exactly 40 characters still uses the regular view, while
            // 41 switches to the small one.
            if (email.length > 40) {
                findViewById<TextView>(R.id.uploadingConfirmDescriptionBottomSmall).text = email
                findViewById<TextView>(R.id.uploadingConfirmDescriptionBottom).invisible()
                findViewById<TextView>(R.id.uploadingConfirmDescriptionBottomSmall).visible()
            } else {
                findViewById<TextView>(R.id.uploadingConfirmDescriptionBottom).text = email
                findViewById<TextView>(R.id.uploadingConfirmDescriptionBottom).visible()
                findViewById<TextView>(R.id.uploadingConfirmDescriptionBottomSmall).gone()
            }
            findViewById<ConstraintLayout>(R.id.confirmedButton).setOnClickListener {
                // The dialog is dismissed before navigation so it does not outlive the fragment
                // that the back-stack clear removes.
                dismiss()
                mainActivity?.startMainFragmentAndClearBackStack(true)
            }
        }.show()
    }

    /**
     * When the root layout can take focus, this pulls focus off the active field, and that field's
     * focus-change stream then reports the loss to the presenter.
     */
    override fun focusMainLayout() {
        view!!.findViewById<ConstraintLayout>(R.id.mainLayout).requestFocus()
    }

    /**
     * Scrolls down by one and a half heights of the full-name field, using integer arithmetic. A
     * 101 px field gives 101 * 3 / 2 = 151 px.
     */
    override fun scrollLayout() {
        val scrollView = view!!.findViewById<ScrollView>(R.id.billingFragmentScrollView)
        val editText = view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullNameEt)
        scrollView.smoothScrollBy(0, (editText.height * 3 / 2))
    }

    /**
     * Writes straight into the activity toolbar's title view, replacing the text that initToolbar
     * set.
     */
    override fun setToolBarText(value: String) {
        mainActivity?.findViewById<TextView>(R.id.toolbarTitleTv)?.text = value
    }

    override fun setAmount(value: String) {
        view!!.findViewById<TextView>(R.id.billingFragmentAmountTv).text = value
    }

    /**
     * color is a colour resource id, resolved through ContextCompat.getColor with the activity as
     * context. The whole call is skipped while mainActivity is null. The eight text-colour setters
     * below follow the same pattern, each for its own field.
     */
    override fun setCardNumberTextColor(color: Int) {
        mainActivity?.let {
            val textColor = ContextCompat.getColor(it, color)
            view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCardNumberEt).setTextColor(textColor)
        }
    }

    override fun setFullNameTextColor(color: Int) {
        mainActivity?.let {
            val textColor = ContextCompat.getColor(it, color)
            view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullNameEt).setTextColor(textColor)
        }
    }

    override fun setEmailTextColor(color: Int) {
        mainActivity?.let {
            val textColor = ContextCompat.getColor(it, color)
            view!!.findViewById<AsteriskEditText>(R.id.billingFragmentEmailEt).setTextColor(textColor)
        }
    }

    override fun setCvvTextColor(color: Int) {
        mainActivity?.let {
            val textColor = ContextCompat.getColor(it, color)
            view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCvvEt).setTextColor(textColor)
        }
    }

    override fun setExpDateTextColor(color: Int) {
        mainActivity?.let {
            val textColor = ContextCompat.getColor(it, color)
            view!!.findViewById<AsteriskEditText>(R.id.billingFragmentExpDateEt).setTextColor(textColor)
        }
    }

    override fun setCityTextColor(color: Int) {
        mainActivity?.let {
            val textColor = ContextCompat.getColor(it, color)
            view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCityEt).setTextColor(textColor)
        }
    }

    override fun setFullAddressTextColor(color: Int) {
        mainActivity?.let {
            val textColor = ContextCompat.getColor(it, color)
            view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullAddressEt).setTextColor(textColor)
        }
    }

    override fun setZipCodeTextColor(color: Int) {
        mainActivity?.let {
            val textColor = ContextCompat.getColor(it, color)
            view!!.findViewById<AsteriskEditText>(R.id.billingFragmentZipCodeEt).setTextColor(textColor)
        }
    }

    override fun setCountryTextColor(color: Int) {
        mainActivity?.let {
            val textColor = ContextCompat.getColor(it, color)
            view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCountryEt).setTextColor(textColor)
        }
    }

    /**
     * Shows the old-price view and adds strike-through. The or keeps the view's existing paint
     * flags. hideOldPriceTv removes the view from layout again.
     */
    @SuppressLint("SetTextI18n")
    override fun setTotalAmount(value: String) {
        view!!.findViewById<TextView>(R.id.billingFragmentOldPriceTv).visible()
        view!!.findViewById<TextView>(R.id.billingFragmentOldPriceTv).apply {
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        view!!.findViewById<TextView>(R.id.billingFragmentOldPriceTv).text = value
    }

    override fun hideOldPriceTv() {
        view!!.findViewById<TextView>(R.id.billingFragmentOldPriceTv).gone()
    }

    /**
     * The value goes to setImageResource, so despite the parameter name it must be a drawable
     * resource id, not a resolved colour int. The other underline setters below take the same kind
     * of id.
     */
    override fun setCardNumberUnderLineColor(color: Int) {
        view!!.findViewById<ImageView>(R.id.billingFragmentCardNumberUnderLineView).setImageResource(color)
    }

    override fun setFullNameUnderLineColor(color: Int) {
        view!!.findViewById<ImageView>(R.id.billingFragmentFullNameUnderLineView).setImageResource(color)
    }

    override fun setEmailUnderLineColor(color: Int) {
        view!!.findViewById<ImageView>(R.id.billingFragmentEmailUnderLineView).setImageResource(color)
    }

    override fun setCityUnderLineColor(color: Int) {
        view!!.findViewById<ImageView>(R.id.billingFragmentCityUnderLineView).setImageResource(color)
    }

    override fun setFullAddressUnderLineColor(color: Int) {
        view!!.findViewById<ImageView>(R.id.billingFragmentFullAddressUnderLineView).setImageResource(color)
    }

    override fun setCountryUnderLineColor(color: Int) {
        view!!.findViewById<ImageView>(R.id.billingFragmentCountryUnderLineView).setImageResource(color)
    }

    override fun setZipCodeUnderLineColor(color: Int) {
        view!!.findViewById<ImageView>(R.id.billingFragmentZipCodeUnderLineView).setImageResource(color)
    }

    override fun setExpDateUnderLineColor(color: Int) {
        view!!.findViewById<ImageView>(R.id.billingFragmentExpDateUnderLineView).setImageResource(color)
    }

    override fun setCvvUnderLineColor(color: Int) {
        view!!.findViewById<ImageView>(R.id.billingFragmentCvvUnderLineView).setImageResource(color)
    }

    /**
     * Forwards the text and the span flag to AsteriskEditText.mSetHint. All nine hint setters
     * differ only in the target field.
     */
    override fun setCardNumberHintText(text: String, span: Boolean) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCardNumberEt).mSetHint(text, span)
    }

    override fun setFullNameHintText(text: String, span: Boolean) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullNameEt).mSetHint(text, span)
    }

    override fun setEmailHintText(text: String, span: Boolean) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentEmailEt).mSetHint(text, span)
    }

    override fun setCvvHintText(text: String, span: Boolean) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCvvEt).mSetHint(text, span)
    }

    override fun setExpDateHintText(text: String, span: Boolean) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentExpDateEt).mSetHint(text, span)
    }

    override fun setCityHintText(text: String, span: Boolean) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCityEt).mSetHint(text, span)
    }

    override fun setFullAddressHintText(text: String, span: Boolean) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullAddressEt).mSetHint(text, span)
    }

    override fun setCountryHintText(text: String, span: Boolean) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCountryEt).mSetHint(text, span)
    }

    override fun setZipCodeHintText(text: String, span: Boolean) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentZipCodeEt).mSetHint(text, span)
    }

    /**
     * Visibility
     */
    override fun setCardNumberInputVisibility(visible: Boolean) {
        // Input blocks, check icons and underlines switch between visible and gone, so hiding them
        // collapses their space and the fields below move up.
        if (visible) view!!.findViewById<ConstraintLayout>(R.id.billingFragmentCardNumberEtBlock).visible()
        else view!!.findViewById<ConstraintLayout>(R.id.billingFragmentCardNumberEtBlock).gone()
    }

    override fun setFullNameInputVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<ConstraintLayout>(R.id.billingFragmentFullNameEtBlock).visible()
        else view!!.findViewById<ConstraintLayout>(R.id.billingFragmentFullNameEtBlock).gone()
    }

    override fun setEmailGreenCheckVisible(visible: Boolean) {
        if (visible) view!!.findViewById<ImageView>(R.id.billingFragmentEmailCheckIv).visible()
        else view!!.findViewById<ImageView>(R.id.billingFragmentEmailCheckIv).gone()
    }

    /**
     * Titles and rule texts switch between visible and invisible, so they keep their space and the
     * form does not shift as they appear and disappear.
     */
    override fun setEmailTitleVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<AsteriskTextView>(R.id.billingFragmentEmailTitleTv).visible()
        else view!!.findViewById<AsteriskTextView>(R.id.billingFragmentEmailTitleTv).invisible()
    }

    override fun setEmailRulesVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<TextView>(R.id.billingFragmentEmailRulesTv).visible()
        else view!!.findViewById<TextView>(R.id.billingFragmentEmailRulesTv).invisible()
    }

    override fun setFullNameGreenCheckVisible(visible: Boolean) {
        if (visible) view!!.findViewById<ImageView>(R.id.billingFragmentFullNameCheckIv).visible()
        else view!!.findViewById<ImageView>(R.id.billingFragmentFullNameCheckIv).gone()
    }

    override fun setFullNameUnderLineVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<ImageView>(R.id.billingFragmentFullNameUnderLineView).visible()
        else view!!.findViewById<ImageView>(R.id.billingFragmentFullNameUnderLineView).gone()
    }

    override fun setCityGreenCheckVisible(visible: Boolean) {
        if (visible) view!!.findViewById<ImageView>(R.id.billingFragmentCityCheckIv).visible()
        else view!!.findViewById<ImageView>(R.id.billingFragmentCityCheckIv).gone()
    }

    override fun setFullAddressGreenCheckVisible(visible: Boolean) {
        if (visible) view!!.findViewById<ImageView>(R.id.billingFragmentFullAddressCheckIv).visible()
        else view!!.findViewById<ImageView>(R.id.billingFragmentFullAddressCheckIv).gone()
    }

    override fun setCountryGreenCheckVisible(visible: Boolean) {
        if (visible) view!!.findViewById<ImageView>(R.id.billingFragmentCountryCheckIv).visible()
        else view!!.findViewById<ImageView>(R.id.billingFragmentCountryCheckIv).gone()
    }

    override fun setZipCodeGreenCheckVisible(visible: Boolean) {
        if (visible) view!!.findViewById<ImageView>(R.id.billingFragmentZipCodeCheckIv).visible()
        else view!!.findViewById<ImageView>(R.id.billingFragmentZipCodeCheckIv).gone()
    }

    /**
     * Unlike setFullNameRulesVisibility(false), which only makes the text invisible, this
     * collapses its space. The other ...RulesGone and ...TitleGone methods differ from their
     * visibility counterparts in the same way.
     */
    override fun setFullNameRulesGone() {
        view!!.findViewById<TextView>(R.id.billingFragmentFullNameRulesTv).gone()
    }

    override fun setFullNameTitleGone() {
        view!!.findViewById<AsteriskTextView>(R.id.billingFragmentFullNameTitleTv).gone()
    }

    override fun setCardNumberGreenCheckVisible(visible: Boolean) {
        if (visible) view!!.findViewById<ImageView>(R.id.billingFragmentCardNumberCheckIv).visible()
        else view!!.findViewById<ImageView>(R.id.billingFragmentCardNumberCheckIv).gone()
    }

    override fun setCardNumberUnderLineVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<ImageView>(R.id.billingFragmentCardNumberUnderLineView).visible()
        else view!!.findViewById<ImageView>(R.id.billingFragmentCardNumberUnderLineView).gone()
    }

    override fun setCardNumberRulesGone() {
        view!!.findViewById<TextView>(R.id.billingFragmentCardNumberRulesTv).gone()
    }

    override fun setCardNumberTitleGone() {
        view!!.findViewById<AsteriskTextView>(R.id.billingFragmentCardNumberTitleTv).gone()
    }

    override fun setCardNumberTitleVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<AsteriskTextView>(R.id.billingFragmentCardNumberTitleTv).visible()
        else view!!.findViewById<AsteriskTextView>(R.id.billingFragmentCardNumberTitleTv).invisible()
    }

    override fun setCardNumberRulesVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<TextView>(R.id.billingFragmentCardNumberRulesTv).visible()
        else view!!.findViewById<TextView>(R.id.billingFragmentCardNumberRulesTv).invisible()
    }

    @SuppressLint("SetTextI18n")
    override fun setExpDateGreenCheckVisible(visible: Boolean) {
        if (visible) view!!.findViewById<ImageView>(R.id.billingFragmentExpDateCheckIv).visible()
        else view!!.findViewById<ImageView>(R.id.billingFragmentExpDateCheckIv).gone()
    }

    override fun setExpDateUnderLineVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<ImageView>(R.id.billingFragmentExpDateUnderLineView).visible()
        else view!!.findViewById<ImageView>(R.id.billingFragmentExpDateUnderLineView).gone()
    }

    override fun setExpDateRulesGone() {
        view!!.findViewById<TextView>(R.id.billingFragmentExpDateRulesTv).gone()
    }

    override fun setExpDateTitleGone() {
        view!!.findViewById<AsteriskTextView>(R.id.billingFragmentExpDateTitleTv).gone()
    }

    override fun setExpDateTitleVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<AsteriskTextView>(R.id.billingFragmentExpDateTitleTv).visible()
        else view!!.findViewById<AsteriskTextView>(R.id.billingFragmentExpDateTitleTv).invisible()
    }

    override fun setExpDateRulesVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<TextView>(R.id.billingFragmentExpDateRulesTv).visible()
        else view!!.findViewById<TextView>(R.id.billingFragmentExpDateRulesTv).invisible()
    }

    override fun setCvvGreenCheckVisible(visible: Boolean) {
        if (visible) view!!.findViewById<ImageView>(R.id.billingFragmentCvvCheckIv).visible()
        else view!!.findViewById<ImageView>(R.id.billingFragmentCvvCheckIv).gone()
    }

    override fun setCvvUnderLineVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<ImageView>(R.id.billingFragmentCvvUnderLineView).visible()
        else view!!.findViewById<ImageView>(R.id.billingFragmentCvvUnderLineView).gone()
    }

    override fun setCvvRulesGone() {
        view!!.findViewById<TextView>(R.id.billingFragmentCvvRulesTv).gone()
    }

    override fun setCvvTitleGone() {
        view!!.findViewById<AsteriskTextView>(R.id.billingFragmentCvvTitleTv).gone()
    }

    override fun setCvvTitleVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<AsteriskTextView>(R.id.billingFragmentCvvTitleTv).visible()
        else view!!.findViewById<AsteriskTextView>(R.id.billingFragmentCvvTitleTv).invisible()
    }

    override fun setCvvRulesVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<TextView>(R.id.billingFragmentCvvRulesTv).visible()
        else view!!.findViewById<TextView>(R.id.billingFragmentCvvRulesTv).invisible()
    }

    /**
     * The row is collapsed entirely when hidden, and the checkbox goes with it.
     */
    override fun setAddressCheckBoxVisibility(visible: Boolean) {
        if (visible)
            view!!.findViewById<LinearLayout>(R.id.billingCheckBoxLinearLayout).visible()
        else
            view!!.findViewById<LinearLayout>(R.id.billingCheckBoxLinearLayout).gone()
    }

    override fun setZipCodeTitleVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<AsteriskTextView>(R.id.billingFragmentZipCodeTitleTv).visible()
        else view!!.findViewById<AsteriskTextView>(R.id.billingFragmentZipCodeTitleTv).invisible()
    }

    override fun setZipCodeRulesVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<TextView>(R.id.billingFragmentZipCodeRulesTv).visible()
        else view!!.findViewById<TextView>(R.id.billingFragmentZipCodeRulesTv).invisible()
    }

    override fun setCountryTitleVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<AsteriskTextView>(R.id.billingFragmentCountryTitleTv).visible()
        else view!!.findViewById<AsteriskTextView>(R.id.billingFragmentCountryTitleTv).invisible()
    }

    override fun setCountryRulesVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<TextView>(R.id.billingFragmentCountryRulesTv).visible()
        else view!!.findViewById<TextView>(R.id.billingFragmentCountryRulesTv).invisible()
    }

    override fun setCityTitleVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<AsteriskTextView>(R.id.billingFragmentCityTitleTv).visible()
        else view!!.findViewById<AsteriskTextView>(R.id.billingFragmentCityTitleTv).invisible()
    }

    override fun setCityRulesVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<TextView>(R.id.billingFragmentCityRulesTv).visible()
        else view!!.findViewById<TextView>(R.id.billingFragmentCityRulesTv).invisible()
    }

    override fun setFullAddressTitleVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<AsteriskTextView>(R.id.billingFragmentFullAddressTitleTv).visible()
        else view!!.findViewById<AsteriskTextView>(R.id.billingFragmentFullAddressTitleTv).invisible()
    }

    override fun setFullAddressRulesVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<TextView>(R.id.billingFragmentFullAddressRulesTv).visible()
        else view!!.findViewById<TextView>(R.id.billingFragmentFullAddressRulesTv).invisible()
    }

    /**
     * Returns the same text as getCardNumber below. Both read the field's current text as a plain
     * String.
     */
    override fun getCardNumberText(): String {
        return view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCardNumberEt).text.toString()
    }

    /**
     * Reports BillingButton's own active flag, which is separate from the enabled state that
     * enable and disable change.
     */
    override fun isConfirmAndPayBtnActive(): Boolean {
        return view!!.findViewById<BillingButton>(R.id.confirmAndPayBtn).isActive()
    }

    override fun hideKeyboard() {
        mainActivity?.hideKeyboard()
    }

    /**
     * Enabled controls whether the button takes clicks. setConfirmAndPayBtnActive sets a separate
     * active flag on the same button.
     */
    override fun setConfirmButtonEnabled(enable: Boolean) {
        if (enable) view!!.findViewById<BillingButton>(R.id.confirmAndPayBtn).enable()
        else view!!.findViewById<BillingButton>(R.id.confirmAndPayBtn).disable()
    }

    /**
     * Puts the cursor after the last character. For a 12-character name the selection index is 12.
     */
    override fun setFullNameCursorToLastPosition() {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullNameEt).setSelection(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullNameEt).text.toString().length)
    }

    /**
     * setText fires the field's afterTextChangeEvents stream, so the presenter's onFullNameChange
     * runs again with this value. setFullAddress, setCity and setCountry behave the same way.
     */
    override fun setFullName(value: String) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullNameEt).setText(value)
    }

    override fun setFullNameRulesText(text: String) {
        view!!.findViewById<TextView>(R.id.billingFragmentFullNameRulesTv).text = text
    }

    override fun setFullNameRulesVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<TextView>(R.id.billingFragmentFullNameRulesTv).visible()
        else view!!.findViewById<TextView>(R.id.billingFragmentFullNameRulesTv).invisible()
    }

    override fun setFullAddress(value: String) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullAddressEt).setText(value)
    }

    /**
     * EditText.setSelection throws IndexOutOfBoundsException when length exceeds the current text
     * length, so callers pass a length no greater than the text they just set.
     */
    override fun setFullAddressSelection(length: Int) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullAddressEt).setSelection(length)
    }

    override fun setFullAddressRulesText(text: String) {
        view!!.findViewById<TextView>(R.id.billingFragmentFullAddressRulesTv).text = text
    }

    override fun setCityRulesText(text: String) {
        view!!.findViewById<TextView>(R.id.billingFragmentCityRulesTv).text = text
    }

    override fun setCountryRulesText(text: String) {
        view!!.findViewById<TextView>(R.id.billingFragmentCountryRulesTv).text = text
    }

    override fun setZipCodeRulesText(text: String) {
        view!!.findViewById<TextView>(R.id.billingFragmentZipCodeRulesTv).text = text
    }

    /**
     * font is a font resource id loaded through ResourcesCompat.getFont. With no context the field
     * gets a null typeface. The font setters below repeat this for their own fields.
     */
    override fun setCardNumberFontFamily(font: Int) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCardNumberEt).setTypeface(context?.let { ResourcesCompat.getFont(it, font) })
    }

    override fun setFullNameFontFamily(font: Int) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullNameEt).setTypeface(context?.let { ResourcesCompat.getFont(it, font) })
    }

    override fun setEmailFontFamily(font: Int) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentEmailEt).setTypeface(context?.let { ResourcesCompat.getFont(it, font) })
    }

    override fun setCvvFontFamily(font: Int) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCvvEt).setTypeface(context?.let { ResourcesCompat.getFont(it, font) })
    }

    override fun setExpDateFontFamily(font: Int) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentExpDateEt).setTypeface(context?.let { ResourcesCompat.getFont(it, font) })
    }

    override fun setCityFontFamily(font: Int) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCityEt).setTypeface(context?.let { ResourcesCompat.getFont(it, font) })
    }

    override fun setFullAddressFontFamily(font: Int) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullAddressEt).setTypeface(context?.let { ResourcesCompat.getFont(it, font) })
    }

    override fun setCountryFontFamily(font: Int) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCountryEt).setTypeface(context?.let { ResourcesCompat.getFont(it, font) })
    }

    override fun setZipCodeFontFamily(font: Int) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentZipCodeEt).setTypeface(context?.let { ResourcesCompat.getFont(it, font) })
    }

    /**
     * Asks the button to rebuild its drawable state, so that state-dependent backgrounds reflect
     * any change to active or error.
     */
    override fun refreshConfirmAndPayBtnState() {
        view!!.findViewById<BillingButton>(R.id.confirmAndPayBtn).refreshDrawableState()
    }

    /**
     * Sets the active flag that isConfirmAndPayBtnActive reads back.
     */
    override fun setConfirmAndPayBtnActive(active: Boolean) {
        view!!.findViewById<BillingButton>(R.id.confirmAndPayBtn).setActive(active)
    }

    /**
     * The scroll is posted so that it runs after the layout pass that measures the newly visible
     * shipping section. Scrolling at once would stop short of the new bottom.
     */
    override fun showShippingLayout() {
        view!!.findViewById<LinearLayout>(R.id.billingFragmentShippingLinearLayout)?.visible()
        view!!.findViewById<ScrollView>(R.id.billingFragmentScrollView)?.post {
            view!!.findViewById<ScrollView>(R.id.billingFragmentScrollView)?.fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * The posted scroll to the top runs after gone has been applied below, so it scrolls the
     * shortened content.
     */
    override fun hideShippingLayout() {
        view!!.findViewById<ScrollView>(R.id.billingFragmentScrollView)?.post {
            view!!.findViewById<ScrollView>(R.id.billingFragmentScrollView)?.smoothScrollTo(0, 0)
        }
        view!!.findViewById<LinearLayout>(R.id.billingFragmentShippingLinearLayout)?.gone()
    }

    /**
     * The presenter reads this directly, as well as receiving changes through
     * onAddressCheckBoxChecked.
     */
    override fun isAddressCheckBoxChecked(): Boolean {
        return view!!.findViewById<CheckBox>(R.id.billingAddressCheckBox).isChecked
    }

    override fun getFullName(): String {
        return view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullNameEt).text.toString()
    }

    override fun getCvv(): String {
        return view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCvvEt).text.toString()
    }

    /**
     * Also read by showConfirmationDialog to show the email the order was confirmed for.
     */
    override fun getEmail(): String {
        return view!!.findViewById<AsteriskEditText>(R.id.billingFragmentEmailEt).text.toString()
    }

    override fun getExpDate(): String {
        return view!!.findViewById<AsteriskEditText>(R.id.billingFragmentExpDateEt).text.toString()
    }

    override fun getCardNumber(): String {
        return view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCardNumberEt).text.toString()
    }

    override fun getCity(): String {
        return view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCityEt).text.toString()
    }

    /**
     * Same bound as setFullAddressSelection: length must not exceed the city text length.
     */
    override fun setCitySelection(length: Int) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCityEt).setSelection(length)
    }

    override fun setCountrySelection(length: Int) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCountryEt).setSelection(length)
    }

    override fun getCountry(): String {
        return view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCountryEt).text.toString()
    }

    override fun getZipCode(): String {
        return view!!.findViewById<AsteriskEditText>(R.id.billingFragmentZipCodeEt).text.toString()
    }

    override fun setCity(value: String) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCityEt).setText(value)
    }

    override fun setCountry(value: String) {
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCountryEt).setText(value)
    }

    /**
     * Uses the project's isVisible extension on the rules view. Together with
     * isCountryRulesVisible, it lets the presenter check whether a rule message is already
     * showing.
     */
    override fun isZipCodeRulesVisible(): Boolean {
        return view!!.findViewById<TextView>(R.id.billingFragmentZipCodeRulesTv).isVisible()
    }

    override fun isCountryRulesVisible(): Boolean {
        return view!!.findViewById<TextView>(R.id.billingFragmentCountryRulesTv).isVisible()
    }

    override fun getFullAddressText(): String {
        return view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullAddressEt).text.toString()
    }

    /**
     * The keyboard is hidden first, while this fragment's views are still attached, and then the
     * activity closes the fragment.
     */
    private fun closeFragment() {
        mainActivity?.hideKeyboard()
        mainActivity?.closeFragment()
    }

    override fun setFullNameTitleVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<AsteriskTextView>(R.id.billingFragmentFullNameTitleTv).visible()
        else view!!.findViewById<AsteriskTextView>(R.id.billingFragmentFullNameTitleTv).invisible()
    }

    /**
     * Measures the scroll view once at once and again 300 ms later. Only the later values decide
     * the price block, so the layout can finish resizing after a keyboard change first.
     */
    override fun checkForKeyboard() {
        println("!!! checkForKeyboard2 " + view!!.findViewById<ScrollView>(R.id.billingFragmentScrollView).height + " " + view!!.findViewById<ScrollView>(R.id.billingFragmentScrollView).width)
        // findViewById returns null when the scroll view is missing from the layout, and the
        // delayed check is then skipped entirely.
        if (view!!.findViewById<ScrollView>(R.id.billingFragmentScrollView) != null) {
            // The price block is shown only while the scroll view is tall, i.e. the keyboard is hidden
            Handler().postDelayed({
                // The fragment's view may be destroyed within the 300 ms delay, so the callback
                // returns instead of touching a null view.
                if (view == null) return@postDelayed
                println("!!! checkForKeyboard2 Handler" + view!!.findViewById<ScrollView>(R.id.billingFragmentScrollView).height + " " + view!!.findViewById<ScrollView>(R.id.billingFragmentScrollView).width)
                // The threshold is 1.25 times the width, computed in integers. With a width of
                // 1080 it is 1350, so a height of 1600 shows the price block and a height of 900
                // hides it.
                if (view!!.findViewById<ScrollView>(R.id.billingFragmentScrollView).height > view!!.findViewById<ScrollView>(R.id.billingFragmentScrollView).width * 10 / 8) {
                    if (view!!.findViewById<ConstraintLayout>(R.id.billingDetailsFragmentPriceBlockButton) != null)
                        view!!.findViewById<ConstraintLayout>(R.id.billingDetailsFragmentPriceBlockButton).visible()
                } else {
                    if (view!!.findViewById<ConstraintLayout>(R.id.billingDetailsFragmentPriceBlockButton) != null)
                        view!!.findViewById<ConstraintLayout>(R.id.billingDetailsFragmentPriceBlockButton).gone()
                }
            }, 300)
        }
    }

    /**
     * Shows the price block and hides the top line together, or does the reverse, so exactly one
     * of the two is visible whenever the scroll view is present.
     */
    override fun setPriceBlockVisibility(visible: Boolean) {
        if (view!!.findViewById<ScrollView>(R.id.billingFragmentScrollView) != null) {
            if (visible) {
                if (view!!.findViewById<ConstraintLayout>(R.id.billingDetailsFragmentPriceBlockButton) != null)
                    view!!.findViewById<ConstraintLayout>(R.id.billingDetailsFragmentPriceBlockButton).visible()
                view!!.findViewById<View>(R.id.billingFragmentContinueToBillingTopLine).gone()
            } else {
                if (view!!.findViewById<ConstraintLayout>(R.id.billingDetailsFragmentPriceBlockButton) != null)
                    view!!.findViewById<ConstraintLayout>(R.id.billingDetailsFragmentPriceBlockButton).gone()
                view!!.findViewById<View>(R.id.billingFragmentContinueToBillingTopLine).visible()
            }
        }
    }

    /**
     * The message view collapses when hidden, so the layout closes the gap.
     */
    override fun setMessageVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<TextView>(R.id.billingFragmentMessageTv).visible()
        else view!!.findViewById<TextView>(R.id.billingFragmentMessageTv).gone()
    }

    /**
     * Collapses the CVV block, so the fields below move up into its place.
     */
    override fun setCvvInputVisibility(visible: Boolean) {
        if (visible) {
            view!!.findViewById<ConstraintLayout>(R.id.billingFragmentCvvEtBlock).visible()
        } else {
            view!!.findViewById<ConstraintLayout>(R.id.billingFragmentCvvEtBlock).gone()
        }
    }

    override fun setExpDateInputVisibility(visible: Boolean) {
        if (visible) {
            view!!.findViewById<ConstraintLayout>(R.id.billingFragmentExpDateEtBlock).visible()
        } else {
            view!!.findViewById<ConstraintLayout>(R.id.billingFragmentExpDateEtBlock).gone()
        }
    }

    /**
     * The error type is an int stored on BillingButton. getBillingBtnErrorType returns whatever
     * was last set there.
     */
    override fun setBillingButtonErrorType(type: Int) {
        view!!.findViewById<BillingButton>(R.id.confirmAndPayBtn).setError(type)
    }

    override fun getBillingBtnErrorType(): Int {
        return view!!.findViewById<BillingButton>(R.id.confirmAndPayBtn).getError()
    }

    /**
     * The email's bottom and top spaces are toggled separately, so the presenter controls the
     * spacing around the email field on each side.
     */
    override fun setEmailBotSpaceVisibility(visible: Boolean) {
        if (visible)
            view!!.findViewById<Space>(R.id.billingEmailBottomSpace).visible()
        else
            view!!.findViewById<Space>(R.id.billingEmailBottomSpace).gone()
    }

    override fun setEmailTopSpaceVisibility(visible: Boolean) {
        if (visible) view!!.findViewById<View>(R.id.emailTopSpace).visible()
        else view!!.findViewById<View>(R.id.emailTopSpace).gone()
    }

    private fun subscribeFullName() {
        // This replaces the input type from the layout with plain text and the no-suggestions flag,
        // so the keyboard offers no word suggestions for the name.
        view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullNameEt).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        // RxBinding's afterTextChangeEvents emits the current text as soon as it is subscribed, so
        // the presenter gets the field's value at once, not only after the first edit. The event
        // is mapped to a plain String first.
        compositeDisposable.addAll(
                RxTextView.afterTextChangeEvents(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullNameEt)).map { it.editable().toString() }.subscribe {
                    presenter.onFullNameChange(it)
                },
                RxEditText.focusChanges(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullNameEt)).subscribe {
                    presenter.onFullNameFocusChanged(it)
                }
        )
    }

    private fun subscribeCardNumber() {
        compositeDisposable.addAll(
                RxTextView.afterTextChangeEvents(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCardNumberEt)).subscribe {
                    presenter.onCardNumberChange(it)
                },
                RxEditText.focusChanges(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCardNumberEt)).subscribe {
                    presenter.onCardNumberFocusChanged(it)
                }
        )
    }

    private fun subscribeExpDate() {
        compositeDisposable.addAll(
                RxTextView.afterTextChangeEvents(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentExpDateEt)).subscribe {
                    presenter.onExpDateChange(it)
                },
                RxEditText.focusChanges(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentExpDateEt)).subscribe {
                    presenter.onExpDateFocusChanged(it)
                }
        )
    }

    /**
     * Like the full name, the CVV text is mapped to a String before it reaches the presenter.
     */
    private fun subscribeCvv() {
        compositeDisposable.addAll(
                RxTextView.afterTextChangeEvents(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCvvEt)).map { it.editable().toString() }.subscribe {
                    presenter.onCvvChange(it)
                },
                RxEditText.focusChanges(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCvvEt)).subscribe {
                    presenter.onCvvFocusChanged(it)
                }
        )
    }

    /**
     * Attached only through subscribeEmail, so the email field stays silent until the presenter
     * asks for it.
     */
    private fun subscribeEmailEt() {
        compositeDisposable.addAll(
                RxTextView.afterTextChangeEvents(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentEmailEt)).map { it.editable().toString() }.subscribe {
                    presenter.onEmailChange(it)
                },
                RxEditText.focusChanges(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentEmailEt)).subscribe {
                    presenter.onEmailFocusChanged(it)
                }
        )
    }

    /**
     * throttleFirst passes the first tap and drops any further taps for the next 500 ms. Taps at
     * 0, 200 and 600 ms give two presenter calls, at 0 and at 600.
     */
    private fun subscribeConfirmBtn() {
        compositeDisposable.add(
                RxView.clicks(view!!.findViewById<BillingButton>(R.id.confirmAndPayBtn))
                        .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    Timber.d("OnConfirmButtonClick")
                    presenter.onConfirmButtonClick()
                }
        )
    }

    private fun subscribeBillingAddressCheckBox() {
        // checkedChanges emits the current checked state as soon as it is subscribed, so the
        // presenter learns the initial state at once, then every toggle.
        RxCompoundButton.checkedChanges(view!!.findViewById(R.id.billingAddressCheckBox)).subscribe {
            presenter.onAddressCheckBoxChecked(it)
        }
    }

    private fun subscribeBillingAddressCheckBoxLinearLayout() {
        // performClick toggles the checkbox, and the checkedChanges stream above then reports the
        // new state. A tap on the row has the same effect as a tap on the box.
        compositeDisposable.add(RxView.clicks(view!!.findViewById(R.id.billingCheckBoxLinearLayout)).subscribe {
            view!!.findViewById<CheckBox>(R.id.billingAddressCheckBox).performClick()
        })
    }

    /**
     * City, full address, zip code and country all use the same pairing: a String stream for edits
     * and a focus stream, each sent to its own presenter handler.
     */
    private fun subscribeCity() {
        compositeDisposable.addAll(
                RxTextView.afterTextChangeEvents(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCityEt)).map { it.editable().toString() }.subscribe {
                    presenter.onCityChange(it)
                },
                RxEditText.focusChanges(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCityEt)).subscribe {
                    presenter.onCityFocusChanged(it)
                }
        )
    }

    private fun subscribeFullAddress() {
        compositeDisposable.addAll(
                RxTextView.afterTextChangeEvents(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullAddressEt)).map { it.editable().toString() }.subscribe {
                    presenter.onFullAddressChange(it)
                },
                RxEditText.focusChanges(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentFullAddressEt)).subscribe {
                    presenter.onFullAddressFocusChanged(it)
                }
        )
    }

    private fun subscribeZipCode() {
        compositeDisposable.addAll(
                RxTextView.afterTextChangeEvents(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentZipCodeEt)).map { it.editable().toString() }.subscribe {
                    presenter.onZipCodeChange(it)
                },
                RxEditText.focusChanges(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentZipCodeEt)).subscribe {
                    presenter.onZipCodeFocusChanged(it)
                }
        )
    }

    private fun subscribeCountry() {
        compositeDisposable.addAll(
                RxTextView.afterTextChangeEvents(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCountryEt)).map { it.editable().toString() }.subscribe {
                    presenter.onCountryChange(it)
                },
                RxEditText.focusChanges(view!!.findViewById<AsteriskEditText>(R.id.billingFragmentCountryEt)).subscribe {
                    presenter.onCountryFocusChanged(it)
                }
        )
    }

     /**
      * Opens the terms page with an ACTION_VIEW intent through the activity. startActivity throws
      * ActivityNotFoundException if no app can handle the link, and nothing happens while
      * mainActivity is null.
      */
     private fun subscribeTermsAndCond() {
        view!!.findViewById<TextView>(R.id.termsTv).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/en/terms-use.mhtml"))
            mainActivity?.startActivity(intent)
        }
    }

    /**
     * Same intent pattern as the terms link, for the privacy policy page.
     */
    private fun subscribePrivacy() {
        view!!.findViewById<TextView>(R.id.privacyTv).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/page/view/55/privacy_policy"))
            mainActivity?.startActivity(intent)
        }
    }
}
