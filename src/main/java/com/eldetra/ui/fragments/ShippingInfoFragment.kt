/*
 * Implements the shipping-address form as a passive MVP view for ShippingInfoPresenter. In
 * onCreate the presenter receives the arguments Bundle built by newInstance. From then on the
 * presenter drives every field, hint, colour and visibility through the setters below. The
 * fragment forwards text edits, focus changes, clicks and spinner selections back to the
 * presenter, mostly through RxBinding streams held in compositeDisposable. subscribe() and
 * subscribeID() belong to the view contract and are not called from this class, so their caller
 * must run them after the layout exists and again after each onPause, because onPause clears those
 * streams.
 */
package com.eldetra.ui.fragments

import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.AppCompatTextView
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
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
import com.eldetra.model.beans.Country
import com.eldetra.model.beans.State
import com.eldetra.model.beans.payments.OrderResponse
import com.eldetra.model.beans.payments.ShippingInfo
import com.eldetra.model.beans.payments.UploadImageItem
import com.eldetra.model.database.AppDataBase
import com.eldetra.mvp.presenters.fragments.ShippingInfoPresenter
import com.eldetra.mvp.views.fragments.ShippingInfoView
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.fragments.base.MvpFragment
import com.eldetra.ui.views.rx.RxEditText
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxAdapterView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_shipping_info.view.*
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import timber.log.Timber

/**
 * Almost every method reaches widgets through view!!, so these methods must only run while the
 * fragment has a view (from onCreateView until the view is destroyed). A call outside that window
 * throws NullPointerException.
 */
class ShippingInfoFragment : MvpFragment(), ShippingInfoView {

    companion object {
        /**
         * Bundle keys shared by newInstance and the presenter; EXTRA_ORDER_ID stores the whole
         * parcelable OrderResponse, not an id string.
         */
        const val EXTRA_ORDER_ID = "extra_order_id"
        const val EXTRA_SALE_BEFORE = "extra_old_price_before_sale"
        const val EXTRA_SHIPPING_PRICE = "extra_shipping_price"
        const val EXTRA_UPLOAD_DATA = "extra_upload_data"
        /**
         * Packs the order (which may be null), the upload list, the pre-sale price string and the
         * shipping price into the arguments. The fragment hands these to
         * presenter.onFragmentCreate and never reads them itself.
         */
        fun newInstance(
            order: OrderResponse?,
            uploadList: ArrayList<UploadImageItem>,
            sale: String,
            shippingPrice: Int
        ): ShippingInfoFragment {
            val args = Bundle()
            args.putParcelable(EXTRA_ORDER_ID, order)
            args.putString(EXTRA_SALE_BEFORE, sale)
            args.putParcelableArrayList(EXTRA_UPLOAD_DATA, uploadList)
            args.putInt(EXTRA_SHIPPING_PRICE, shippingPrice)
            val fragment = ShippingInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Lateinit injected dependencies; onCreate already uses presenter, so injection must finish
     * before super.onCreate returns, otherwise an UninitializedPropertyAccessException is thrown.
     */
    @Inject lateinit var handlerUi: Handler
    @Inject lateinit var presenter: ShippingInfoPresenter
    @Inject lateinit var userData: UserData
    @Inject lateinit var db: AppDataBase

    /**
     * Assigned in onViewCreated; until then every mainActivity?. call (toolbar, loading block,
     * dialogs via the activity) is silently skipped.
     */
    private var mainActivity: MainActivity? = null
    /**
     * Assigned in registerKeyboardListener on each onResume and released in onPause, which always
     * follows onResume, so the lateinit is initialised by the time unregister runs.
     */
    private lateinit var keyboardEventListener: Unregistrar

    var orderId: String? = null

    /**
     * Only ever clear()ed, never dispose()d, so the same container can take new subscriptions when
     * subscribe() runs again after a resume.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Returns whatever the presenter returns, so the host activity can use the result to decide
     * whether it handles the back press itself.
     */
    fun onBackPressed() = presenter.onBackPressed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("onCreate")
        // arguments is null if the fragment was created without newInstance; the presenter
        // receives it unchanged.
        presenter.onFragmentCreate(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.d("onCreateView")
        return inflater.inflate(R.layout.fragment_shipping_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")
        // The hard cast means the fragment can only be hosted by MainActivity; any other host
        // throws ClassCastException here.
        mainActivity = activity as MainActivity
        // Keeps the soft keyboard closed when the form first appears, even though it contains edit
        // texts.
        mainActivity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        initToolbar()
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered before the presenter resumes, so keyboard open/close events
        // during the presenter's resume work are already delivered.
        registerKeyboardListener()
        presenter.onFragmentResume()
    }

    private fun registerKeyboardListener() {
        // Each keyboard open calls onKeyboardUp and each close calls onKeyboardDown; the returned
        // Unregistrar is the only handle for removing the listener.
        keyboardEventListener = KeyboardVisibilityEvent.registerEventListener(activity, KeyboardVisibilityEventListener { isOpen ->
            if (!isOpen) {
                presenter.onKeyboardDown()
                Timber.d("onKeyboard down shipping")
            } else {
                presenter.onKeyboardUp()
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Order on pause: stop keyboard events, let the presenter pause, then drop the Rx field
        // subscriptions. After clear() no edit, focus or button stream reaches the presenter until
        // subscribe() is called again.
        keyboardEventListener.unregister()
        presenter.onFragmentPause()
        compositeDisposable.clear()
    }

    override fun initCountrySpinner(values: List<Country>) {
        // ArrayAdapter shows each Country through its toString(). The country spinner uses the
        // green row layout, while the state spinner below uses the plain one.
        val spinnerAdapter = ArrayAdapter<Country>(context, R.layout.item_spinner_green, values)
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
        view!!.countrySpinnerShipping.adapter = spinnerAdapter
    }

    override fun initStateSpinner(values: List<State>) {
        val stateSpinnerAdapter = ArrayAdapter<State>(context, R.layout.item_spinner, values)
        stateSpinnerAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
        view!!.shippingFragmentStateSpinner.adapter = stateSpinnerAdapter
        // A plain listener, not an Rx stream, so it is not in compositeDisposable and keeps firing
        // while paused; each call to initStateSpinner replaces the previous listener.
        view!!.shippingFragmentStateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                try {
                    // When the spinner reports a selection without a row view, the cast throws,
                    // the catch swallows it and the presenter does not hear about that selection.
                    val v = view as TextView
                    presenter.onStateSpinnerSelectionChange(position,v)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun initToolbar() {
        mainActivity?.initToolbar(2)
        mainActivity?.findViewById<TextView>(R.id.toolbarTitleTv)?.text = activity?.resources?.getString(R.string.shipping_info)
        // Tapping the side-menu block hides navViewFreeWallPics, opens the drawer from the end
        // edge and closes the keyboard, in that order.
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarSideMenuBlock)?.setOnClickListener {
            mainActivity?.navViewFreeWallPics?.gone()
            mainActivity?.navDrawer?.openDrawer(Gravity.END)
            mainActivity?.hideKeyboard()
        }
    }

    /**
     * Every helper here adds its subscriptions to compositeDisposable; calling subscribe() twice
     * without a clear() in between would send each event to the presenter twice.
     */
    override fun subscribe() {
        subscribeBillingBtn()
        subscribeCity()
        subscribeFullAddress()
        subscribeZipCode()
        subscribeFullName()
        subscribeBackButton()
        subscribeCountrySpinner()
        subscribePhone()
        subscribeComment()
    }

    private fun subscribeBillingBtn() {
        // throttleFirst passes the first tap and drops the others for 500 ms. For example, taps at
        // 0, 200 and 600 ms produce presenter calls for 0 and 600 only.
        val disposable = RxView.clicks(view!!.shippingFragmentContinueToBillingBtn)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                presenter.onBillingBtnClick()
            }
        compositeDisposable.add(disposable)
    }

    private fun subscribeCity() {
        // RxBinding's afterTextChangeEvents emits once for the current text on subscription, so
        // the presenter sees the field's contents right after subscribe(), not only after the next
        // edit.
        val citySub = RxTextView.afterTextChangeEvents(view!!.shippingFragmentCityEt)
            .map { it.editable().toString() }
            .subscribe {
                presenter.onCityChanged(it)
            }
        // Focus events go to a separate presenter method from text events; both subscriptions are
        // cleared together in onPause.
        val cityFocusSub = RxEditText.focusChanges(view!!.shippingFragmentCityEt).subscribe {
            presenter.onCityFocusChanged(it)
        }
        compositeDisposable.add(cityFocusSub)
        compositeDisposable.add(citySub)
    }

    private fun subscribeFullAddress() {
        val streetSub = RxTextView.afterTextChangeEvents(view!!.shippingFragmentFullAddressEt)
            .map { it.editable().toString() }
            .subscribe {
                presenter.onFullAddressChanged(it)
            }
        val streetFocusSub = RxEditText.focusChanges(view!!.shippingFragmentFullAddressEt).subscribe {
            presenter.onFullAddressFocusChanged(it)
        }
        compositeDisposable.add(streetFocusSub)
        compositeDisposable.add(streetSub)
    }

    private fun subscribeZipCode() {
        val zipCodeSub = RxTextView.afterTextChangeEvents(view!!.shippingFragmentZipCodeEt)
            .map { it.editable().toString() }
            .subscribe {
                presenter.onZipCodeChanged(it)
            }
        val zipCodeFocusSub = RxEditText.focusChanges(view!!.shippingFragmentZipCodeEt).subscribe {
            presenter.onZipCodeFocusChanged(it)
        }
        compositeDisposable.add(zipCodeFocusSub)
        compositeDisposable.add(zipCodeSub)
    }

    /**
     * Called separately from subscribe(), so the ID field only reports to the presenter once the
     * presenter asks for it (the field is shown only in some cases).
     */
    override fun subscribeID() {
        val idSub = RxTextView.afterTextChangeEvents(view!!.shippingFragmentIDEt)
            .map { it.editable().toString() }
            .subscribe {
                presenter.onIDChanged(it)
            }
        val idFocusSub = RxEditText.focusChanges(view!!.shippingFragmentIDEt).subscribe {
            Timber.d("onIDfocusChanged")
            presenter.onIDFocusChanged(it)
        }
        // These two click streams are not added to compositeDisposable, so clear() in onPause does
        // not remove them. Each further call of subscribeID adds another pair of click
        // subscriptions.
        RxView.clicks(view!!.shippingFragmentIDQuestionIv)
            .subscribe {
                presenter.onIDQuestionHintClick()
            }
        RxView.clicks(view!!.titleIDQuestionIv)
            .subscribe {
                presenter.onIDQuestionTitleClick()
            }
        compositeDisposable.addAll(idSub, idFocusSub)
    }

    private fun subscribePhone() {
        val phoneSub = RxTextView.afterTextChangeEvents(view!!.shippingFragmentPhoneEt)
            .map { it.editable().toString() }
            .subscribe {
                presenter.onPhoneChanged(it)
            }
        val phoneFocusSub = RxEditText.focusChanges(view!!.shippingFragmentPhoneEt).subscribe {
            presenter.onPhoneFocusChanged(it)
        }
        compositeDisposable.addAll(phoneSub, phoneFocusSub)
    }

    private fun subscribeComment() {
        val commentFocusSub = RxEditText.focusChanges(view!!.shippingFragmentCommentEt).subscribe {
            presenter.onCommentFocusChanged(it)
        }
        compositeDisposable.add(commentFocusSub)
    }

    private fun subscribeFullName() {
        // Plain text with suggestions turned off is set before subscribing, so the first emitted
        // text already comes from the configured field.
        view!!.shippingFragmentFullNameEt.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        val fullNameTextChangeSub = RxTextView.afterTextChangeEvents(view!!.shippingFragmentFullNameEt)
            .map { it.editable().toString() }
            .subscribe {
                presenter.onFullNameChanged(it)
            }
        val fullNameFocusSub = RxEditText.focusChanges(view!!.shippingFragmentFullNameEt).subscribe {
            presenter.onFullNameFocusChanged(it)
        }
        compositeDisposable.add(fullNameFocusSub)
        compositeDisposable.add(fullNameTextChangeSub)
    }

    private fun subscribeBackButton() {
        // The chain yields null when mainActivity is null or the toolbar has no
        // toolbarShipBackButton; in that case nothing is subscribed and the back button does
        // nothing here. Each click is first mapped through showSaveChangesDialog, and only its
        // Boolean reaches the presenter.
        val disposable = mainActivity
            ?.findViewById<ConstraintLayout>(R.id.toolbarShipBackButton)
            ?.let { RxView.clicks(it) }
            ?.flatMapSingle {
                showSaveChangesDialog()
            }
            ?.subscribe {
                presenter.onBackButtonClick(it)
            }
        if (disposable != null)
            compositeDisposable.add(disposable)
    }

    private fun subscribeCountrySpinner() {
        // itemSelections emits the current position on subscription and then each new one; the
        // presenter receives the Int position, not the Country.
        val disposable = RxAdapterView.itemSelections(view!!.countrySpinnerShipping)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe{ presenter.onCountrySpinnerSelectionChange(it) }
        compositeDisposable.add(disposable)
    }

    // Emits true when the user chose to save the changed data, false otherwise
    private fun showSaveChangesDialog(): Single<Boolean> {
        // When isDataChanged() is false the Single succeeds at once with false and no dialog is
        // built, so the back press goes straight to the presenter.
        return Single.create { emitter: SingleEmitter<Boolean> ->
            if(!isDataChanged()){
                emitter.onSuccess(false)
            } else {
                val dialog = Dialog(context,R.style.dialogStyle)
                dialog.setContentView(R.layout.dialog_tttwob)
                dialog.window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
                dialog.findViewById<TextView>(R.id.dialogTTTwoBTitle).text = getString(R.string.save_changes)
                dialog.findViewById<TextView>(R.id.dialogTTTwoBText).text = getString(R.string.save_changes_before)
                dialog.findViewById<TextView>(R.id.dialogTTTwoBLeftButton).setOnClickListener {
                    dialog.dismiss()
                    emitter.onSuccess(true)
                }
                dialog.findViewById<TextView>(R.id.dialogTTTwoBRightButton).setOnClickListener {
                    dialog.dismiss()
                    emitter.onSuccess(false)
                }
                dialog.show()
            }
        }
    }

    /**
     * Compares the last saved userData.shippingInfo with the live widgets and returns true at the
     * first difference. Text is compared exactly: a saved city "Rome" against a typed "Rome "
     * counts as changed. With nothing saved, any non-empty field counts as a change.
     */
    private fun isDataChanged(): Boolean{
        val shippingInfo = userData.shippingInfo
        if (shippingInfo != null){
            if (shippingInfo.city != view!!.shippingFragmentCityEt.text.toString())
                return true
            if (shippingInfo.fullAddress != view!!.shippingFragmentFullAddressEt.text.toString())
                return true
            if (shippingInfo.zipCode != view!!.shippingFragmentZipCodeEt.text.toString())
                return true
            if (shippingInfo.fullName != view!!.shippingFragmentFullNameEt.text.toString())
                return true
            if (shippingInfo.comments != view!!.shippingFragmentCommentEt.text.toString())
                return true
            // A saved countryPos of null always counts as changed, even when the spinner sits at
            // position 0.
            if (shippingInfo.countryPos == null || shippingInfo.countryPos != view!!.countrySpinnerShipping.selectedItemPosition)
                return true
            // State, ID and phone are only compared while their blocks are visible, so hidden
            // fields with stale text never trigger the save dialog.
            if (isStateVisible()){
                if (shippingInfo.statePos == null || shippingInfo.statePos != view!!.shippingFragmentStateSpinner.selectedItemPosition)
                    return true
            }
            if (isIDVisible()){
                if (shippingInfo.idForDelivery != view!!.shippingFragmentIDEt.text.toString())
                    return true
            }
            if (isPhoneVisible()){
                if (shippingInfo.phone != view!!.shippingFragmentPhoneEt.text.toString())
                    return true
            }
        } else {
            // Without saved shipping info, the form is "changed" exactly when at least one field
            // holds input.
            return !isAllFieldEmpty()
        }
        return false
    }

    /**
     * Returns false at the first field holding input. Unlike isDataChanged, it checks phone and ID
     * whatever their visibility.
     */
    private fun isAllFieldEmpty(): Boolean{
        if (view!!.shippingFragmentCityEt.text.toString().isNotEmpty()) return false
        if (view!!.shippingFragmentFullAddressEt.text.toString().isNotEmpty()) return false
        if (view!!.shippingFragmentZipCodeEt.text.toString().isNotEmpty()) return false
        if (view!!.shippingFragmentFullNameEt.text.toString().isNotEmpty()) return false
        if (view!!.shippingFragmentCommentEt.text.toString().isNotEmpty()) return false
        // State position 0 is treated as "nothing chosen"; any higher position counts as input.
        if (view!!.shippingFragmentStateSpinner.selectedItemPosition > 0) return false
        // The country has no empty value in the spinner, so the presenter decides whether the
        // current choice differs from its default.
        if (presenter.isCountryChanged()) return false
        if (view!!.shippingFragmentPhoneEt.text.toString().isNotEmpty()) return false
        if (view!!.shippingFragmentIDEt.text.toString().isNotEmpty()) return false
        return true
    }

    /**
     * Disabling the billing button while the loading block shows blocks further taps until
     * stopLoadingAnim enables it again.
     */
    override fun startLoadingAnim() {
        mainActivity?.showLoadingBlock()
        view!!.shippingFragmentContinueToBillingBtn.disable()
    }

    override fun focusMainLayout() {
        view!!.mainLayoutShipping.requestFocus()
    }

    override fun stopLoadingAnim() {
        mainActivity?.hideLoadingBlock()
        view!!.shippingFragmentContinueToBillingBtn.enable()
    }

    /**
     * The presenter supplies the assembled ShippingInfo and total; the activity performs the
     * navigation.
     */
    override fun startBillingInfoFragment(
        order: OrderResponse?,
        shippingInfo: ShippingInfo,
        totalPrice: Int
    ) {
        mainActivity?.startBillingInfoFragment(order,shippingInfo,totalPrice)
    }

    /**
     * gone() removes the state block from layout; isStateVisible then returns false, which also
     * removes the state from isDataChanged's comparison.
     */
    override fun hideState() {
        view!!.stateLinearLayout.gone()
    }

    override fun showState() {
        view!!.stateLinearLayout?.visible()
    }

    override fun isStateVisible(): Boolean {
        return view!!.stateLinearLayout.isVisible()
    }

    override fun showID() {
        view!!.IDLinearLayout.visible()
    }

    override fun hideID() {
        view!!.IDLinearLayout.gone()
    }

    override fun isIDVisible(): Boolean {
        return view!!.IDLinearLayout.isVisible()
    }

    override fun setIDText(text: String) {
        view!!.shippingFragmentIDEt.setText(text)
    }

    /**
     * The hint icon uses gone, so the ID field takes up its width while the icon is hidden.
     */
    override fun setIDQuestionVisibility(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentIDQuestionIv.visible()
        } else {
            view!!.shippingFragmentIDQuestionIv.gone()
        }
    }

    override fun hidePhone() {
        view!!.phoneLinearLayout.gone()
    }

    override fun showPhone() {
        view!!.phoneLinearLayout.visible()
    }

    /**
     * Only the single button dismisses the dialog; its text, title and message all come from the
     * caller.
     */
    override fun showNotificationOneButtonDialog(message: String,title: String,buttonText: String) {
        val dialog = Dialog(context,R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_ttb)
        dialog.window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.findViewById<TextView>(R.id.dialogTTBTitle).text = title
        dialog.findViewById<AppCompatTextView>(R.id.dialogTTBText).text = message
        dialog.findViewById<TextView>(R.id.dialogTTBButton).text = buttonText
        dialog.findViewById<TextView>(R.id.dialogTTBButton).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun isPhoneVisible(): Boolean {
        return view!!.phoneLinearLayout.isVisible()
    }

    override fun setPhone(phone: String?) {
        view!!.shippingFragmentPhoneEt.setText(phone)
    }

    /**
     * Scrolls down by one and a half times the address field's height in integer pixels; for a
     * field 81 px high that is 81*3/2 = 121 px.
     */
    override fun scrollLayout() {
        view!!.shippingFragmentScrollView.smoothScrollBy(0,view!!.shippingFragmentFullAddressEt.height*3/2)
    }

    /**
     * Picks the next field for the zip code's "down" focus: ID if visible, else phone if visible,
     * else comment. For example, with ID hidden and phone shown the next field is the phone.
     */
    override fun setFocusAfterZipCode() {
        val nextId = when {
            isIDVisible() -> view!!.shippingFragmentIDEt.id
            isPhoneVisible() -> view!!.shippingFragmentPhoneEt.id
            else -> view!!.shippingFragmentCommentEt.id
        }
        // nextFocusDownId is stored on the widget, so this must run again whenever the ID or phone
        // visibility changes.
        view!!.shippingFragmentZipCodeEt.nextFocusDownId = nextId
    }

    /**
     * font is a font resource id. If the fragment has no context the typeface is set to null,
     * which falls back to the default typeface; the other font setters below behave the same way.
     */
    override fun setFullNameFontFamily(font: Int) {
        view!!.shippingFragmentFullNameEt.typeface = context?.let {
            ResourcesCompat.getFont(
                it, font)
        }
    }

    override fun setZipCodeFontFamily(font: Int) {
        view!!.shippingFragmentZipCodeEt.typeface = context?.let {
            ResourcesCompat.getFont(
                it, font)
        }
    }

    override fun setFullAddressFontFamily(font: Int) {
        view!!.shippingFragmentFullAddressEt.typeface = context?.let {
            ResourcesCompat.getFont(
                it, font)
        }
    }

    override fun setCityFontFamily(font: Int) {
        view!!.shippingFragmentCityEt.typeface = context?.let {
            ResourcesCompat.getFont(
                it, font)
        }
    }

    override fun setIDFontFamily(font: Int) {
        view!!.shippingFragmentIDEt.typeface = context?.let {
            ResourcesCompat.getFont(
                it, font)
        }
    }

    override fun setPhoneFontFamily(font: Int) {
        view!!.shippingFragmentPhoneEt.typeface = context?.let {
            ResourcesCompat.getFont(
                it, font)
        }
    }

    override fun setCommentFontFamily(font: Int) {
        view!!.shippingFragmentCommentEt.typeface = context?.let {
            ResourcesCompat.getFont(
                it, font)
        }
    }

    override fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit) {
        mainActivity?.showNoInternetDialog(tryAgain, cancel)
    }

    override fun refreshBillingBtnDrawableState() {
        view!!.shippingFragmentContinueToBillingBtn.refreshDrawableState()
    }

    /**
     * Titles and rule texts switch between visible and invisible, so they keep their space and the
     * form does not shift; green check icons further down use gone instead.
     */
    override fun setZipCodeTitleVisibility(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentZipCodeTitleTv.visible()
        } else {
            view!!.shippingFragmentZipCodeTitleTv.invisible()
        }
    }

    override fun setZipCodeRulesVisibility(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentZipCodeRulesTv.visible()
        } else {
            view!!.shippingFragmentZipCodeRulesTv.invisible()
        }
    }

    override fun isZipCodeRulesVisible(): Boolean {
        return view!!.shippingFragmentZipCodeRulesTv.isVisible()
    }

    override fun setZipCodeRulesText(text: String) {
        view!!.shippingFragmentZipCodeRulesTv.text = text
    }

    /**
     * The hint is handed to the edit text's own mSetHint together with the span flag.
     */
    override fun setZipCodeHintText(text: String, span: Boolean) {
        view!!.shippingFragmentZipCodeEt.mSetHint(text, span)
    }

    override fun setPhoneRulesVisibility(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentPhoneRulesTv.visible()
        } else {
            view!!.shippingFragmentPhoneRulesTv.invisible()
        }
    }

    override fun setIDRulesVisibility(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentIDRulesTv.visible()
        } else {
            view!!.shippingFragmentIDRulesTv.invisible()
        }
    }

    override fun setPhoneRulesText(text: String) {
        view!!.shippingFragmentPhoneRulesTv.text = text
    }

    override fun setCityTitleVisibility(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentCityTitleTv.visible()
        } else {
            view!!.shippingFragmentCityTitleTv.invisible()
        }
    }

    override fun setCityRulesVisibility(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentCityRulesTv.visible()
        } else {
            view!!.shippingFragmentCityRulesTv.invisible()
        }
    }

    override fun setCityRulesText(text: String) {
        view!!.shippingFragmentCityRulesTv.text = text
    }

    override fun setCityHintText(text: String, span: Boolean) {
        view!!.shippingFragmentCityEt.mSetHint(text, span)
    }

    override fun setFullAddressTitleVisibility(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentFullAddressTitleTv.visible()
        } else {
            view!!.shippingFragmentFullAddressTitleTv.invisible()
        }
    }

    override fun setFullAddressRulesVisibility(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentFullAddressRulesTv.visible()
        } else {
            view!!.shippingFragmentFullAddressRulesTv.invisible()
        }
    }

    override fun setFullAddressRulesText(text: String) {
        view!!.shippingFragmentFullAddressRulesTv.text = text
    }

    override fun setFullAddressHintText(text: String, span: Boolean) {
        view!!.shippingFragmentFullAddressEt.mSetHint(text, span)
    }

    override fun setFullNameTitleVisibility(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentFullNameTitleTv.visible()
        } else {
            view!!.shippingFragmentFullNameTitleTv.invisible()
        }
    }

    override fun setFullNameRulesVisibility(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentFullNameRulesTv.visible()
        } else {
            view!!.shippingFragmentFullNameRulesTv.invisible()
        }
    }

    override fun setFullNameRulesText(text: String) {
        view!!.shippingFragmentFullNameRulesTv.text = text
    }

    override fun setFullNameHintText(text: String, span: Boolean) {
        view!!.shippingFragmentFullNameEt.mSetHint(text, span)
    }

    override fun setIDHintText(text: String) {
        view!!.shippingFragmentIDEt.hint = text
    }

    override fun setIDTitleText(text: String) {
        view!!.shippingFragmentIDTitleTv.text = text
    }

    override fun setIDRulesText(text: String) {
        view!!.shippingFragmentIDRulesTv.text = text
    }

    override fun getCity(): String {
        return view!!.shippingFragmentCityEt.text.toString()
    }

    override fun getFullAddress(): String {
        return view!!.shippingFragmentFullAddressEt.text.toString()
    }

    override fun getZipCode(): String {
        return view!!.shippingFragmentZipCodeEt.text.toString()
    }

    override fun getFullName(): String {
        return view!!.shippingFragmentFullNameEt.text.toString()
    }

    override fun getStateSpinnerPosition(): Int {
        return view!!.shippingFragmentStateSpinner.selectedItemPosition
    }

    /**
     * color is a colour resource id resolved through ContextCompat; when mainActivity is null the
     * colour stays unchanged. The other text-colour setters follow the same rule.
     */
    override fun setCityTextColor(color: Int) {
        mainActivity?.let {
            view!!.shippingFragmentCityEt.setTextColor(
                ContextCompat.getColor(
                    it, color
                )
            )
        }
    }

    override fun setCommentTextColor(color: Int) {
        mainActivity?.let {
            view!!.shippingFragmentCommentEt.setTextColor(ContextCompat.getColor(it, color))
        }
    }

    override fun setFullAddressTextColor(color: Int) {
        mainActivity?.let {
            view!!.shippingFragmentFullAddressEt.setTextColor(
                ContextCompat.getColor(
                    it, color
                )
            )
        }
    }

    override fun setFullNameTextColor(color: Int) {
        mainActivity?.let {
            view!!.shippingFragmentFullNameEt.setTextColor(ContextCompat.getColor(it, color))
        }
    }

    override fun setZipCodeTextColor(color: Int) {
        mainActivity?.let {
            view!!.shippingFragmentZipCodeEt.setTextColor(ContextCompat.getColor(it, color))
        }
    }

    override fun setFullNameGreenCheckVisible(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentFullNameCheckIv.visible()
        } else {
            view!!.shippingFragmentFullNameCheckIv.gone()
        }
    }

    override fun setFullAddressGreenCheckVisible(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentFullAddressCheckIv.visible()
        } else {
            view!!.shippingFragmentFullAddressCheckIv.gone()
        }
    }

    override fun setCityGreenCheckVisible(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentCityCheckIv.visible()
        } else {
            view!!.shippingFragmentCityCheckIv.gone()
        }
    }

    override fun setZipCodeGreenCheckVisible(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentZipCodeCheckIv.visible()
        } else {
            view!!.shippingFragmentZipCodeCheckIv.gone()
        }
    }

    override fun setPhoneGreenCheckVisible(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentPhoneCheckIv.visible()
        } else {
            view!!.shippingFragmentPhoneCheckIv.gone()
        }
    }

    override fun setIDGreenCheckVisible(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentIDCheckIv.visible()
        } else {
            view!!.shippingFragmentIDCheckIv.gone()
        }
    }

    override fun setCommentGreenCheckVisible(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentCommentCheckIv.visible()
        } else {
            view!!.shippingFragmentCommentCheckIv.gone()
        }
    }

    override fun setStateGreenCheckVisible(visible: Boolean) {
        if (visible) {
            view!!.shippingFragmentStateCheckIv.visible()
        } else {
            view!!.shippingFragmentStateCheckIv.gone()
        }
    }

    override fun setComment(value: String?) {
        view!!.shippingFragmentCommentEt.setText(value)
    }

    override fun setCountrySpinnerSelection(position: Int) {
        view!!.countrySpinnerShipping?.setSelection(position)
    }

    override fun setStateSpinnerSelection(position: Int) {
        view!!.shippingFragmentStateSpinner?.setSelection(position)
    }

    override fun setFullName(value: String?) {
        view!!.shippingFragmentFullNameEt.setText(value)
    }

    override fun setFullNameSelection(length: Int) {
        view!!.shippingFragmentFullNameEt.setSelection(length)
    }

    override fun setZipCode(value: String?) {
        view!!.shippingFragmentZipCodeEt.setText(value)
    }

    override fun setFullAddress(value: String?) {
        view!!.shippingFragmentFullAddressEt.setText(value)
    }

    override fun setFullAddressSelection(length: Int) {
        view!!.shippingFragmentFullAddressEt.setSelection(length)
    }

    override fun setCity(value: String?) {
        view!!.shippingFragmentCityEt.setText(value)
    }

    override fun setCitySelection(length: Int) {
        view!!.shippingFragmentCityEt.setSelection(length)
    }

    override fun setAmount(value: String) {
        view!!.shippingFragmentAmountTv.text = value
    }

    /**
     * Despite the name, the value goes to setImageResource, so callers must pass a drawable
     * resource id; the same holds for every underline setter below.
     */
    override fun setZipCodeUnderLineColor(color: Int) {
        view!!.shippingFragmentZipCodeUnderLineView.setImageResource(color)
    }

    override fun setPhoneUnderLineColor(color: Int) {
        view!!.shippingFragmentPhoneUnderLineView.setImageResource(color)
    }

    override fun setStateUnderLineViewColor(color: Int) {
        view!!.shippingFragmentStateUnderLineView.setImageResource(color)
    }

    override fun setCityUnderLineColor(color: Int) {
        view!!.shippingFragmentCityUnderLineView.setImageResource(color)
    }

    override fun setIDUnderLineColor(color: Int) {
        view!!.shippingFragmentIDUnderLineView.setImageResource(color)
    }

    override fun setFullAddressUnderLineColor(color: Int) {
        view!!.shippingFragmentFullAddressUnderLineView.setImageResource(color)
    }

    override fun setFullNameUnderLineColor(color: Int) {
        view!!.shippingFragmentFullNameUnderLineView.setImageResource(color)
    }

    /**
     * The billing button's active and error state live in the button widget itself; these four
     * methods only pass values through to it.
     */
    override fun isBillingBtnActive(): Boolean {
        return view!!.shippingFragmentContinueToBillingBtn.isActive()
    }

    override fun setBillingButtonActive(active: Boolean) {
        view!!.shippingFragmentContinueToBillingBtn.setActive(active)
    }

    override fun setBillingButtonErrorType(type: Int) {
        view!!.shippingFragmentContinueToBillingBtn.setError(type)
    }

    override fun getBillingBtnErrorType(): Int {
        return view!!.shippingFragmentContinueToBillingBtn.getError()
    }

    // Shows the price block only while the scroll view is tall enough, i.e. the keyboard is hidden
    override fun checkForKeyboard() {
        // Logs the sizes at call time, but the decision below uses the sizes measured 300 ms later
        // on the injected handler.
        println ("!!! checkForKeyboard ${view!!.shippingFragmentScrollView.height} ${view!!.shippingFragmentScrollView.width}")
        handlerUi.postDelayed({
            // The view may have been destroyed during the delay, so the scroll view is checked
            // through view?. before the view!! accesses.
            if (view?.shippingFragmentScrollView != null)
                // Visible when height exceeds 1.25 × width. With a width of 1080 px the threshold
                // is 1350 px: a height of 1600 shows the price block, and a height of 900 hides
                // it.
                if ((view!!.shippingFragmentScrollView.height) > (view!!.shippingFragmentScrollView.width)*10/8) {
                    if (view!!.shippingDetailsFragmentPriceBlockButton != null)
                        view!!.shippingDetailsFragmentPriceBlockButton.visible()
                } else {
                    if (view!!.shippingDetailsFragmentPriceBlockButton != null)
                        view!!.shippingDetailsFragmentPriceBlockButton.gone()
                }
        }, 300)
    }

    /**
     * The price block and the top line above the billing button are kept mutually exclusive:
     * showing one hides the other.
     */
    override fun setPriceBlockVisibility(visible: Boolean) {
        if (view!!.shippingFragmentScrollView != null) {
            if (visible) {
                if (view!!.shippingDetailsFragmentPriceBlockButton != null)
                    view!!.shippingDetailsFragmentPriceBlockButton.visible()
                view!!.shippingFragmentContinueToBillingTopLine.gone()
            } else {
                if (view!!.shippingDetailsFragmentPriceBlockButton != null)
                    view!!.shippingDetailsFragmentPriceBlockButton.gone()
                view!!.shippingFragmentContinueToBillingTopLine.visible()
            }
        }
    }

    override fun setTotalAmount(value: String) {
        view!!.shippingFragmentOldPriceTv.visible()
        // The strike-through flag is ORed into the existing flags, so repeated calls keep the
        // other paint flags and do not toggle the strike-through off.
        view!!.shippingFragmentOldPriceTv.paintFlags = view!!.shippingFragmentOldPriceTv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        view!!.shippingFragmentOldPriceTv.text = value
    }

    override fun hideOldPriceTv() {
        view!!.shippingFragmentOldPriceTv.gone()
    }

    /**
     * Casts the selected item to a non-null Country; with no selection (selectedItem null) or an
     * empty adapter this throws. The state getter below behaves the same way.
     */
    override fun getCountrySpinnerItem(): Country {
        return view!!.countrySpinnerShipping.selectedItem as Country
    }

    override fun getStateSpinnerItem(): State {
        return view!!.shippingFragmentStateSpinner.selectedItem as State
    }

    override fun getPhone(): String {
        return view!!.shippingFragmentPhoneEt.text.toString()
    }

    override fun setPhoneHintText(text: String) {
        view!!.shippingFragmentPhoneEt.hint = text
    }

    /**
     * Two overloads of setPhoneHintText: the single-argument version sets a plain hint, while this
     * one goes through mSetHint with the span flag.
     */
    override fun setPhoneHintText(text: String, span: Boolean) {
        view!!.shippingFragmentPhoneEt.mSetHint(text, span)
    }

    override fun getCountrySpinnerPosition(): Int {
        return view!!.countrySpinnerShipping.selectedItemPosition
    }

    override fun getComment(): String {
        return view!!.shippingFragmentCommentEt.text.toString()
    }

    override fun getID(): String {
        return view!!.shippingFragmentIDEt.text.toString()
    }

    /**
     * performClick goes through the Rx stream from subscribeBackButton, so it shows the same
     * save-changes dialog. It only has an effect while that subscription is live, between
     * subscribe() and the next onPause.
     */
    override fun performMenuToolBarBackButtonClick() {
        mainActivity
            ?.findViewById<ConstraintLayout>(R.id.toolbarShipBackButton)
            ?.performClick()
    }

    /**
     * The keyboard is hidden before the activity closes the fragment, so it does not stay open
     * over the next screen.
     */
    override fun closeFragment() {
        mainActivity?.hideKeyboard()
        mainActivity?.closeFragment()
    }

    /**
     * The whole ID title row, including its question icon, becomes invisible while keeping its
     * space.
     */
    override fun setIDTitleVisibility(visible: Boolean) {
        if (visible)
            view!!.titleIDLinearLayout.visible()
        else
            view!!.titleIDLinearLayout.invisible()
    }

    override fun setCommentTitleVisibility(visible: Boolean) {
        if (visible)
            view!!.shippingFragmentCommentTitleTv.visible()
        else
            view!!.shippingFragmentCommentTitleTv.invisible()
    }

    override fun setPhoneTitleVisibility(visible: Boolean) {
        if (visible)
            view!!.shippingFragmentPhoneTitleTv.visible()
        else
            view!!.shippingFragmentPhoneTitleTv.invisible()
    }

    override fun setCommentHintText(text: String) {
        view!!.shippingFragmentCommentEt.hint = text
    }

    override fun setDrawerState(enable: Boolean) {
        mainActivity?.setDrawerEnabled(enable)
    }

    override fun setPhoneTextColor(color: Int) {
        mainActivity?.let {
            view!!.shippingFragmentPhoneEt.setTextColor(ContextCompat.getColor(it, color))
        }
    }

    override fun setIDTextColor(color: Int) {
        mainActivity?.let {
            view!!.shippingFragmentIDEt.setTextColor(ContextCompat.getColor(it, color))
        }
    }

    override fun hideKeyboard() {
        mainActivity?.hideKeyboard()
    }

    /**
     * The dialog has no button of its own, so it closes only through the Dialog's default cancel
     * behaviour, such as back or an outside touch.
     */
    override fun showNotificationDialog(text: String) {
        val dialog = Dialog(context,R.style.dialogStyle)
        dialog.setContentView(R.layout.dialog_one_text)
        dialog.window.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT)

        dialog.findViewById<TextView>(R.id.dialogOneTextTv).text = text
        dialog.show()
    }

}
