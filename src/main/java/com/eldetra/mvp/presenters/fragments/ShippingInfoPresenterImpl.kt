/*
 * Drives the shipping-address form of a checkout flow. It reacts to text and focus changes
 * reported by ShippingInfoView, styles each field as neutral, valid or failing, and keeps the
 * billing button's active flag and error type up to date. Prices come from the order in the
 * fragment arguments, and the shipping part is replaced from the shipping handbook when the user
 * picks another country. The form is restored from UserData on every resume and saved back on
 * pause or back navigation unless saving was turned off. Submitting posts the form through RestApi
 * on an IO thread; on success it saves the form and opens billing with the updated order.
 */
package com.eldetra.mvp.presenters.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.widget.TextView
import com.eldetra.R
import com.eldetra.extensions.getPrice
import com.eldetra.extensions.isAddress
import com.eldetra.extensions.isCity
import com.eldetra.extensions.isFullName
import com.eldetra.extensions.isID
import com.eldetra.extensions.isLengthValid
import com.eldetra.extensions.isNetworkConnected
import com.eldetra.extensions.isPhone
import com.eldetra.extensions.isZipCode
import com.eldetra.model.UserData
import com.eldetra.model.beans.Country
import com.eldetra.model.beans.Response
import com.eldetra.model.beans.State
import com.eldetra.model.beans.payments.OrderResponse
import com.eldetra.model.beans.payments.ShippingInfo
import com.eldetra.model.constants.CountryData
import com.eldetra.model.constants.StateData
import com.eldetra.mvp.views.fragments.ShippingInfoView
import com.eldetra.payments.GetShippingInfoRequest
import com.eldetra.rest.RestApi
import com.eldetra.services.ImagesUploadService
import com.eldetra.utils.ddna.DdnaUtil
import com.google.gson.Gson
import com.google.gson.JsonElement
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject

/**
 * Field injection fills the lateinit members after construction, so none of them can be read in
 * the constructor; only view arrives through it. Between callbacks the class keeps the two price
 * bases, the save and recalculation flags, and the last text it wrote back into the name, city and
 * address fields.
 */
class ShippingInfoPresenterImpl @Inject constructor(private val view: ShippingInfoView):
    ShippingInfoPresenter {

    /**
     * Used for delayed posts: layout scrolling 300 ms later and the state spinner restore 150 ms
     * later.
     */
    @Inject
    lateinit var handlerUi: Handler

    /**
     * Source of strings, colors and fonts, and also passed to the upload service, the network
     * check and the request builder.
     */
    @Inject
    lateinit var context: Context

    @Inject
    lateinit var api: RestApi

    /**
     * Holds the saved shipping form, the saved country code and the shipping handbook that lists
     * countries with their shipping amounts.
     */
    @Inject
    lateinit var userData: UserData

    @Inject
    lateinit var ddnaUtil: DdnaUtil

    /**
     * Turns the data element of a successful response into an OrderResponse.
     */
    @Inject
    lateinit var gson: Gson

    /**
     * The order read from the fragment arguments; after a successful submit its finalPrice is
     * overwritten with the server's value and the order is handed to billing.
     */
    var order: OrderResponse? = null

    /**
     * Shipping part of the displayed prices. It starts from the fragment arguments, where a
     * missing key reads as 0, and is replaced from the handbook on later country changes.
     */
    private var shippingPrice: Int = 0

    /**
     * The order's totalPrice as given; setPrices and the billing handoff add shippingPrice to it.
     */
    private var priceMinusShippingTotal: Int? = null

    /**
     * The order's finalPrice minus the initial shipping price, so that a new shippingPrice can be
     * added back. Example: finalPrice 2500 with shipping 500 stores 2000; picking a country with
     * shipping 800 then shows getPrice(2800).
     */
    private var priceMinusShippingFinal: Int? = null

    /**
     * When true, onFragmentPause saves the form. onBackButtonClick(false) clears it to skip that
     * save, and every resume sets it again.
     */
    private var needSave = true

    /**
     * Copied from the order at creation; it is sent with the shipping request and given to the
     * upload service.
     */
    var orderId: String? = null

    /**
     * Set to false on each resume, so the first country-selection callback after a resume only
     * sets it. Later selections recompute shipping and show the recalculation notice.
     */
    private var needRecalculated = false

    /**
     * Holds the submit request. onFragmentPause clears it, which disposes a pending request so its
     * callbacks no longer run.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Reads the order and the initial shipping price from the arguments and derives both price
     * bases. orderId must be assigned before startImagesUpload, which reads it.
     */
    override fun onFragmentCreate(arguments: Bundle?) {
        order = arguments?.getParcelable("extra_order_id")
        shippingPrice = arguments?.getInt("extra_shipping_price") as Int
        priceMinusShippingTotal = order?.totalPrice
        // With no order or no finalPrice this stays null.
        priceMinusShippingFinal = order?.finalPrice?.toInt()?.minus(shippingPrice)
        orderId = order?.orderId
        startImagesUpload(arguments)
    }

    /**
     * Resets both flags, refills the form and spinners through initData, then calls
     * view.subscribe, and draws prices last using the current shippingPrice.
     */
    override fun onFragmentResume() {
        needSave = true
        needRecalculated = false
        // Side menu
        view.setDrawerState(true)
        initData()
        view.subscribe()
        setPrices()
    }

    /**
     * Shows the final price with shipping included. The total with shipping is shown only when its
     * formatted string differs from the final one; otherwise the old-price view is hidden.
     */
    private fun setPrices() {
        val setPrice = getPrice(priceMinusShippingFinal?.plus(shippingPrice))
        // In "$$setPrice" the first dollar sign is literal, so the text is a dollar sign followed
        // by the formatted price.
        view.setAmount("$$setPrice")

        val setPriceTotal = getPrice(priceMinusShippingTotal?.plus(shippingPrice))
        if (setPrice == setPriceTotal) {
            view.hideOldPriceTv()
        } else {
            view.setTotalAmount("$$setPriceTotal")
        }
    }

    override fun onFragmentPause() {
        // Pending work is cancelled first, then the form is saved unless onBackButtonClick(false)
        // turned saving off.
        compositeDisposable.clear()
        if (needSave) {
            saveData(getShippingInfo())
        }
    }

    /**
     * Submits only when the view reports the button active. Otherwise it shows the message for the
     * error type that changeBillingBtnState last stored: 0 for missing fields, 1 for fields that
     * are filled but fail a check. Any other value shows nothing.
     */
    override fun onBillingBtnClick() {
        view.focusMainLayout()
        if (view.isBillingBtnActive()) {
            view.hideKeyboard()
            sendDataToServer()
        } else {
            when (view.getBillingBtnErrorType()) {
                0 -> {
                    view.showNotificationDialog(context.getString(R.string.please_fill_all_fields))
                }

                1 -> {
                    view.showNotificationDialog(context.getString(R.string.please_check_all_fields))
                }
            }
        }
    }

    /**
     * Stops the image upload service before passing the back action to the toolbar button. Nothing
     * is saved here, so saving is left to onFragmentPause.
     */
    override fun onBackPressed() {
        stopImagesLoading()
        view.performMenuToolBarBackButtonClick()
    }

    //------------------------------------FullName---------------------------------------------------
    override fun onFullNameFocusChanged(focused: Boolean) {
        // On blur the whole value is judged. Empty hides the title and rules. A valid name of 3 or
        // more characters gets the green check, green text and bold font. A valid name of 1 or 2
        // characters gets the length rule, and anything else gets the letters rule. On focus the
        // green styling and the hint are cleared and the title is shown. The underline goes back
        // to the main color only if the name already passes, so a red underline stays while the
        // user corrects it.
        val fullName = view.getFullName()
        val textLength = fullName.length
        if (!focused) {
            view.setFullNameHintText(context.getString(R.string.full_name), true)
            if (textLength == 0) {
                view.setFullNameTitleVisibility(false)
                view.setFullNameRulesVisibility(false)
            } else if (isFullName(fullName) && textLength > 2) {
                view.setFullNameRulesVisibility(false)
                view.setFullNameGreenCheckVisible(true)
                view.setFullNameTextColor(R.color.green)
                view.setFullNameUnderLineColor(R.color.green)
                view.setFullNameFontFamily(R.font.museosans_700)
            } else if (isFullName(fullName) && textLength > 0 && textLength < 3) {
                view.setFullNameRulesVisibility(true)
                view.setFullNameUnderLineColor(R.color.red)
                view.setFullNameRulesText(context.getString(R.string.name_contains))
                view.setFullNameFontFamily(R.font.museosans_500)
            } else {
                view.setFullNameRulesVisibility(true)
                view.setFullNameUnderLineColor(R.color.red)

                view.setFullNameRulesText(context.getString(R.string.use_letters_full_name))
                view.setFullNameFontFamily(R.font.museosans_500)
            }
        } else {
            if (isFullName(fullName) && textLength > 2) {
                view.setFullNameUnderLineColor(R.color.mainTextColor)
            }
            view.setFullNameGreenCheckVisible(false)
            view.setFullNameTextColor(R.color.blackAmount)
            view.setFullNameHintText("", false)
            view.setFullNameTitleVisibility(true)
            view.setFullNameFontFamily(R.font.museosans_500)
        }
    }

    /**
     * The last name text this presenter wrote back into the field. When incoming text equals it,
     * the rewrite step is skipped, so writing the capitalized text does not trigger a second
     * rewrite.
     */
    private var prevFullName = ""

    /**
     * While typing, a valid name shorter than 3 characters is not flagged; only bad characters
     * show the rule. The length rule waits for blur, and the button state is refreshed on every
     * path.
     */
    override fun onFullNameChanged(fullName: String) {
        val textLength = fullName.length
        if (textLength == 0) {
            view.setFullNameUnderLineColor(R.color.placeHolderBorderColor)
            view.setFullNameRulesVisibility(false)
        } else if (textLength < 3 && isFullName(fullName)) {
            view.setFullNameUnderLineColor(R.color.blackAmount)
            view.setFullNameRulesVisibility(false)
        } else if (!isFullName(fullName)) {
            view.setFullNameRulesVisibility(true)
            view.setFullNameUnderLineColor(R.color.red)
            view.setFullNameRulesText(context.getString(R.string.use_letters_full_name))
        } else {
            view.setFullNameUnderLineColor(R.color.blackAmount)
            view.setFullNameRulesVisibility(false)
        }
        if (fullName == prevFullName) {
            changeBillingBtnState()
            return
        }
        if (fullName.isEmpty()) {
            changeBillingBtnState()
            return
        }
        // Capitalize the first letter and every letter typed right after a space
        if (fullName.length == 1) {
            prevFullName = fullName.toUpperCase(Locale.getDefault())
            view.setFullName(fullName.toUpperCase(Locale.getDefault()))
            view.setFullNameSelection(fullName.length)
        } else if (fullName[fullName.length - 2] == ' ' && fullName.isNotEmpty()) {
            prevFullName =
                fullName.substring(0, fullName.length - 1) + fullName[fullName.length - 1].toUpperCase()
            // The cursor is moved to the end after the text is replaced.
            view.setFullName(prevFullName)
            view.setFullNameSelection(prevFullName.length)
        }
        changeBillingBtnState()
    }

    //------------------------------------ZipCode--------------------------------------------------
    override fun onZipCodeChanged(zipCode: String) {
        // Same live styling as the name field, using the zip pattern and rule string. There is no
        // capitalization step.
        val textLength = zipCode.length
        if (textLength == 0) {
            view.setZipCodeUnderLineColor(R.color.placeHolderBorderColor)
            view.setZipCodeRulesVisibility(false)
        } else if (textLength < 3 && isZipCode(zipCode)) {
            view.setZipCodeUnderLineColor(R.color.blackAmount)
            view.setZipCodeRulesVisibility(false)
        } else if (!isZipCode(zipCode)) {
            view.setZipCodeUnderLineColor(R.color.red)
            view.setZipCodeRulesVisibility(true)
            view.setZipCodeRulesText(context.getString(R.string.use_letters_zip))
        } else {
            view.setZipCodeUnderLineColor(R.color.blackAmount)
            view.setZipCodeRulesVisibility(false)
        }
        changeBillingBtnState()
    }

    /**
     * The blur rules match the name field, using the zip strings. On focus it also calls
     * setFocusAfterZipCode and schedules a scroll.
     */
    override fun onZipCodeFocusChanged(focused: Boolean) {
        val zipCode = view.getZipCode()
        val textLength = zipCode.length
        if (!focused) {
            view.setZipCodeHintText(context.getString(R.string.zip_code), true)
            if (textLength == 0) {
                view.setZipCodeTitleVisibility(false)
                view.setZipCodeRulesVisibility(false)
            } else if (isZipCode(zipCode) && textLength > 2) {
                view.setZipCodeRulesVisibility(false)
                view.setZipCodeGreenCheckVisible(true)
                view.setZipCodeTextColor(R.color.green)
                view.setZipCodeUnderLineColor(R.color.green)
                view.setZipCodeFontFamily(R.font.museosans_700)
            } else if (isZipCode(zipCode) && textLength > 0 && textLength < 3) {
                view.setZipCodeRulesVisibility(true)
                view.setZipCodeUnderLineColor(R.color.red)
                view.setZipCodeRulesText(context.getString(R.string.zip_contains))
                view.setZipCodeFontFamily(R.font.museosans_500)
            } else {
                view.setZipCodeRulesVisibility(true)
                view.setZipCodeUnderLineColor(R.color.red)
                view.setZipCodeRulesText(context.getString(R.string.use_letters_zip))
                view.setZipCodeFontFamily(R.font.museosans_500)
            }
        } else {
            if (isZipCode(zipCode) && textLength > 2) {
                view.setZipCodeUnderLineColor(R.color.blackAmount)
            }
            view.setZipCodeGreenCheckVisible(false)
            view.setZipCodeTextColor(R.color.blackAmount)
            view.setZipCodeHintText("", false)
            view.setZipCodeTitleVisibility(true)
            view.setFocusAfterZipCode()
            view.setZipCodeFontFamily(R.font.museosans_500)
            scrollLayout()
        }
    }

    //------------------------------------AddressOne-----------------------------------------------
    override fun onFullAddressChanged(address: String) {
        // Address has no length threshold: any non-empty text that passes isAddress is styled
        // neutral. Only the very first typed character is uppercased. prevAddress, declared
        // further down, makes an equal incoming text skip the rewrite.
        val textLength = address.length
        if (textLength == 0) {
            view.setFullAddressUnderLineColor(R.color.placeHolderBorderColor)
            view.setFullAddressRulesVisibility(false)
        } else if (!isAddress(address)) {
            view.setFullAddressRulesVisibility(true)
            view.setFullAddressUnderLineColor(R.color.red)
            view.setFullAddressRulesText(context.getString(R.string.use_letters_address))
        } else {
            view.setFullAddressUnderLineColor(R.color.blackAmount)
            view.setFullAddressRulesVisibility(false)
        }
        if (address == prevAddress) {
            changeBillingBtnState()
            return
        }
        if (address.isEmpty()) {
            changeBillingBtnState()
            return
        }
        if (address.length == 1) {
            prevAddress = address.toUpperCase(Locale.getDefault())
            view.setFullAddress(address.toUpperCase(Locale.getDefault()))
            view.setFullAddressSelection(address.length)
        }
        changeBillingBtnState()
    }

    /**
     * On blur, any non-empty address that passes isAddress turns green, with no length rule. On
     * focus the hint switches to full_address_hint instead of being cleared as in the other
     * fields.
     */
    override fun onFullAddressFocusChanged(focused: Boolean) {
        val fullAddress = view.getFullAddress()
        val textLength = fullAddress.length
        if (!focused) {
            view.setFullAddressHintText(context.getString(R.string.full_address), true)
            if (textLength == 0) {
                view.setFullAddressTitleVisibility(false)
                view.setFullAddressRulesVisibility(false)
            } else if (isAddress(fullAddress)) {
                view.setFullAddressRulesVisibility(false)
                view.setFullAddressGreenCheckVisible(true)
                view.setFullAddressTextColor(R.color.green)
                view.setFullAddressUnderLineColor(R.color.green)
                view.setFullAddressFontFamily(R.font.museosans_700)
            } else {
                view.setFullAddressRulesVisibility(true)
                view.setFullAddressUnderLineColor(R.color.red)
                view.setFullAddressRulesText(context.getString(R.string.use_letters_address))
                view.setFullAddressFontFamily(R.font.museosans_500)
            }
        } else {
            if (isAddress(fullAddress)) {
                view.setFullAddressUnderLineColor(R.color.blackAmount)
            }
            view.setFullAddressGreenCheckVisible(false)
            view.setFullAddressTextColor(R.color.blackAmount)
            view.setFullAddressHintText(context.getString(R.string.full_address_hint), false)
            view.setFullAddressTitleVisibility(true)
            view.setFullAddressFontFamily(R.font.museosans_500)
        }
    }

    //------------------------------------Country--------------------------------------------------
    override fun onCountrySpinnerSelectionChange(position: Int) {
        // Recomputes shipping only once needRecalculated is set. It then switches the ID, phone
        // and state fields for the selected code and updates the button. The handbook is indexed
        // by spinner position, which lines up because setData loads the spinner from the handbook.
        // With no handbook the price becomes 0.
        if (needRecalculated) {
            // The handbook amount is already in cents; a missing one counts as 0.
            shippingPrice = userData.shippingHandbook?.content?.get(position)?.shipping?.amount ?: 0
            // setPrices adds the new shippingPrice to both stored bases before the notice appears.
            setPrices()
            view.showNotificationOneButtonDialog(
                context.getString(R.string.shipping_costs_will_be_recalculated),
                context.getString(R.string.notice),
                context.getString(R.string.got_it_button)
            )
        } else {
            needRecalculated = true
        }
        // The code is uppercased so the branches below also match lowercase codes; a null code
        // throws here.
        val countryCode = view.getCountrySpinnerItem().code!!.toUpperCase(Locale.getDefault())
        // These 14 codes are exactly the ones that getTitleID, getHintID and the other ID lookups
        // accept, so those lookups do not reach their throwing branch from here. The rules text is
        // cleared so a message left from the previous country does not stay.
        when (countryCode) {
            "AR", "BR", "CL", "CN", "DO", "EC", "TR", "ZA", "TW", "KR", "IL", "PE", "QA", "IN" -> {
                view.setIDTitleText(getTitleID(countryCode))
                view.setIDHintText(getHintID(countryCode))
                view.setIDRulesText("")
                view.showID()
                view.subscribeID()
            }

            else -> view.hideID()
        }

        // Phone is asked for every country except US. Hidden fields are left out of
        // getShippingInfo, isDataValid and isAllDataFilled.
        if (countryCode != "US") {
            view.showPhone()
        } else {
            view.hidePhone()
        }

        // Five codes have state lists. Each loads its list, shows the state field and returns
        // after updating the button, so hideState at the end runs for every other code.
        when (countryCode.toUpperCase(Locale.getDefault())) {
            "IN" -> {
                val list = StateData.IN.map {
                    State(it.key, it.value)
                }
                view.initStateSpinner(list)
                view.showState()
                changeBillingBtnState()
                return
            }

            "JP" -> {
                val list = StateData.JP.map {
                    com.eldetra.model.beans.State(it.key, it.value)
                }
                view.initStateSpinner(list)
                view.showState()
                changeBillingBtnState()
                return
            }

            "CA" -> {
                val list = StateData.CA.map {
                    com.eldetra.model.beans.State(it.key, it.value)
                }
                view.initStateSpinner(list)
                view.showState()
                changeBillingBtnState()
                return
            }

            "CN" -> {
                val list = StateData.CN.map {
                    com.eldetra.model.beans.State(it.key, it.value)
                }
                view.initStateSpinner(list)
                view.showState()
                changeBillingBtnState()
                return
            }

            "US" -> {
                val list = StateData.US.map {
                    com.eldetra.model.beans.State(it.key, it.value)
                }
                view.initStateSpinner(list)
                view.showState()
                changeBillingBtnState()
                return
            }
        }
        view.hideState()
        changeBillingBtnState()
    }

    /**
     * Maps each of the 14 ID-country codes to its title string. Any other code throws
     * NoSuchFieldException, so callers pass the uppercased code of a country from the ID list.
     */
    private fun getTitleID(country: String): String {
        return when (country) {
            "AR" -> context.resources.getString(R.string.id_title_ar)
            "BR" -> context.resources.getString(R.string.id_title_br)
            "CL" -> context.resources.getString(R.string.id_title_cl)
            "CN" -> context.resources.getString(R.string.id_title_cn)
            "DO" -> context.resources.getString(R.string.id_title_do)
            "EC" -> context.resources.getString(R.string.id_title_ec)
            "IL" -> context.resources.getString(R.string.id_title_il)
            "IN" -> context.resources.getString(R.string.id_title_in)
            "KR" -> context.resources.getString(R.string.id_title_kr)
            "PE" -> context.resources.getString(R.string.id_title_pe)
            "QA" -> context.resources.getString(R.string.id_title_qa)
            "TR" -> context.resources.getString(R.string.id_title_tr)
            "TW" -> context.resources.getString(R.string.id_title_tw)
            "ZA" -> context.resources.getString(R.string.id_title_za)
            else -> throw NoSuchFieldException("Wrong country code")
        }
    }

    /**
     * Hint for the ID field, with the same 14 codes and the same exception for any other code.
     */
    private fun getHintID(country: String): String {
        return when (country) {
            "AR" -> context.resources.getString(R.string.id_hint_ar)
            "BR" -> context.resources.getString(R.string.id_hint_br)
            "CL" -> context.resources.getString(R.string.id_hint_cl)
            "CN" -> context.resources.getString(R.string.id_hint_ch)
            "DO" -> context.resources.getString(R.string.id_hint_do)
            "EC" -> context.resources.getString(R.string.id_hint_ec)
            "IL" -> context.resources.getString(R.string.id_hint_il)
            "IN" -> context.resources.getString(R.string.id_hint_in)
            "KR" -> context.resources.getString(R.string.id_hint_kr)
            "PE" -> context.resources.getString(R.string.id_hint_pe)
            "QA" -> context.resources.getString(R.string.id_hint_qa)
            "TR" -> context.resources.getString(R.string.id_hint_tr)
            "TW" -> context.resources.getString(R.string.id_hint_tw)
            "ZA" -> context.resources.getString(R.string.id_hint_za)
            else -> throw NoSuchFieldException("Wrong country code")
        }
    }

    //------------------------------------ID----------------------------------------------
    private fun getRulesErrorsID(country: String): String {
        // Message shown when the ID has characters that fail isID; the same 14 codes are accepted
        // and anything else throws.
        return when (country) {
            "AR" -> context.resources.getString(R.string.use_letters_id_ar)
            "BR" -> context.resources.getString(R.string.use_letters_id_br)
            "CL" -> context.resources.getString(R.string.use_letters_id_ch)
            "CN" -> context.resources.getString(R.string.use_letters_id_cn)
            "DO" -> context.resources.getString(R.string.use_letters_id_do)
            "EC" -> context.resources.getString(R.string.use_letters_id_ec)
            "IL" -> context.resources.getString(R.string.use_letters_id_il)
            "IN" -> context.resources.getString(R.string.use_letters_id_in)
            "KR" -> context.resources.getString(R.string.use_letters_id_kr)
            "PE" -> context.resources.getString(R.string.use_letters_id_pe)
            "QA" -> context.resources.getString(R.string.use_letters_id_qa)
            "TR" -> context.resources.getString(R.string.use_letters_id_tr)
            "TW" -> context.resources.getString(R.string.use_letters_id_tw)
            "ZA" -> context.resources.getString(R.string.use_letters_id_za)
            else -> throw NoSuchFieldException("Wrong country code")
        }
    }

    /**
     * Message shown when the ID characters pass but isLengthValid fails; the same 14 codes are
     * accepted.
     */
    private fun getRulesLengthID(country: String): String {
        return when (country) {
            "AR" -> context.resources.getString(R.string.id_contains_ar)
            "BR" -> context.resources.getString(R.string.id_contains_br)
            "CL" -> context.resources.getString(R.string.id_contains_cl)
            "CN" -> context.resources.getString(R.string.id_contains_cn)
            "DO" -> context.resources.getString(R.string.id_contains_do)
            "EC" -> context.resources.getString(R.string.id_contains_ec)
            "IL" -> context.resources.getString(R.string.id_contains_il)
            "IN" -> context.resources.getString(R.string.id_contains_in)
            "KR" -> context.resources.getString(R.string.id_contains_kr)
            "PE" -> context.resources.getString(R.string.id_contains_pe)
            "QA" -> context.resources.getString(R.string.id_contains_qa)
            "TR" -> context.resources.getString(R.string.id_contains_tr)
            "TW" -> context.resources.getString(R.string.id_contains_tw)
            "ZA" -> context.resources.getString(R.string.id_contains_za)
            else -> throw NoSuchFieldException("Wrong country code")
        }
    }

    /**
     * Body text for the ID explanation dialog; the same 14 codes are accepted.
     */
    private fun getIDDialogMessage(country: String): String {
        return when (country) {
            "AR" -> context.resources.getString(R.string.id_question_ar)
            "BR" -> context.resources.getString(R.string.id_question_br)
            "CL" -> context.resources.getString(R.string.id_question_cl)
            "CN" -> context.resources.getString(R.string.id_question_cn)
            "DO" -> context.resources.getString(R.string.id_question_do)
            "EC" -> context.resources.getString(R.string.id_question_ec)
            "IL" -> context.resources.getString(R.string.id_question_il)
            "IN" -> context.resources.getString(R.string.id_question_in)
            "KR" -> context.resources.getString(R.string.id_question_kr)
            "PE" -> context.resources.getString(R.string.id_question_pe)
            "QA" -> context.resources.getString(R.string.id_question_qa)
            "TR" -> context.resources.getString(R.string.id_question_tr)
            "TW" -> context.resources.getString(R.string.id_question_tw)
            "ZA" -> context.resources.getString(R.string.id_question_za)
            else -> throw NoSuchFieldException("Wrong country code")
        }
    }

    /**
     * The live check uses only isID for characters; the length rule is applied on blur. Empty
     * input stays neutral, matching isDataValid, which accepts an empty ID.
     */
    override fun onIDChanged(id: String) {
        val textLength = id.length
        val countryCode = view.getCountrySpinnerItem().code!!.toUpperCase(Locale.getDefault())
        if (textLength == 0) {
            view.setIDUnderLineColor(R.color.placeHolderBorderColor)
            view.setIDRulesVisibility(false)
        } else if (isID(id, countryCode)) {
            view.setIDUnderLineColor(R.color.blackAmount)
            view.setIDRulesVisibility(false)
        } else {
            view.setIDUnderLineColor(R.color.red)
            view.setIDRulesVisibility(true)
            view.setIDRulesText(getRulesErrorsID(countryCode))
        }
        changeBillingBtnState()
    }

    override fun onIDFocusChanged(focused: Boolean) {
        // Nothing is restyled while the ID field is hidden.
        if (!view.isIDVisible()) return
        val id = view.getID()
        val textLength = id.length
        val countryCode = view.getCountrySpinnerItem().code!!.toUpperCase(Locale.getDefault())
        // On blur, an empty ID brings back the question icon, and a fully valid one turns green.
        // Correct characters with a wrong length show the per-country length rule; anything else
        // shows the character rule.
        if (!focused) {
            view.setIDHintText(getHintID(countryCode))
            if (textLength == 0) {
                view.setIDTitleVisibility(false)
                view.setIDRulesVisibility(false)
                view.setIDQuestionVisibility(true)
            } else if (isID(id, countryCode) && isLengthValid(id, countryCode)) {
                view.setIDRulesVisibility(false)
                view.setIDGreenCheckVisible(true)
                view.setIDQuestionVisibility(false)
                view.setIDTextColor(R.color.green)
                view.setIDUnderLineColor(R.color.green)
                view.setIDFontFamily(R.font.museosans_700)
            } else if (isID(id, countryCode) && !isLengthValid(id, countryCode)) {
                view.setIDRulesVisibility(true)
                view.setIDUnderLineColor(R.color.red)
                view.setIDRulesText(getRulesLengthID(countryCode))
                view.setIDFontFamily(R.font.museosans_500)
            } else {
                view.setIDRulesVisibility(true)
                view.setIDUnderLineColor(R.color.red)
                view.setIDRulesText(getRulesErrorsID(countryCode))
                view.setIDFontFamily(R.font.museosans_500)
            }
        } else {
            // On focus the question icon is hidden and the hint is cleared. The underline goes
            // neutral only if the ID already passes both checks.
            if (isID(id, countryCode) && isLengthValid(id, countryCode)) {
                view.setIDUnderLineColor(R.color.blackAmount)
            }
            view.setIDGreenCheckVisible(false)
            view.setIDTextColor(R.color.blackAmount)
            view.setIDHintText("")
            view.setIDTitleVisibility(true)
            view.setIDQuestionVisibility(false)
            view.setIDFontFamily(R.font.museosans_500)
            scrollLayout()
        }
    }

    /**
     * The hint icon and the title open the same dialog, with the country's explanation as the
     * message and its ID title as the heading.
     */
    override fun onIDQuestionHintClick() {
        val countryCode = view.getCountrySpinnerItem().code!!.toUpperCase(Locale.getDefault())
        view.showNotificationOneButtonDialog(
            getIDDialogMessage(countryCode),
            getTitleID(countryCode),
            context.getString(R.string.ok)
        )
    }

    /**
     * Opens the same dialog as onIDQuestionHintClick.
     */
    override fun onIDQuestionTitleClick() {
        val countryCode = view.getCountrySpinnerItem().code!!.toUpperCase(Locale.getDefault())
        view.showNotificationOneButtonDialog(
            getIDDialogMessage(countryCode),
            getTitleID(countryCode),
            context.getString(R.string.ok)
        )
    }

    //------------------------------------Phone---------------------------------------------------
    override fun onPhoneChanged(phone: String) {
        // Same live styling as the zip field, using the phone pattern and rule string.
        val textLength = phone.length
        if (textLength == 0) {
            view.setPhoneUnderLineColor(R.color.placeHolderBorderColor)
            view.setPhoneRulesVisibility(false)
        } else if (textLength < 3 && isPhone(phone)) {
            view.setPhoneUnderLineColor(R.color.blackAmount)
            view.setPhoneRulesVisibility(false)
        } else if (!isPhone(phone)) {
            view.setPhoneUnderLineColor(R.color.red)
            view.setPhoneRulesVisibility(true)
            view.setPhoneRulesText(context.getString(R.string.use_letters_phone))
        } else {
            view.setPhoneUnderLineColor(R.color.blackAmount)
            view.setPhoneRulesVisibility(false)
        }
        changeBillingBtnState()
    }

    /**
     * Blur needs 3 or more valid characters for green, the same threshold as the phone check in
     * isDataValid. Focus also schedules a scroll.
     */
    override fun onPhoneFocusChanged(focused: Boolean) {
        val phone = view.getPhone()
        val textLength = phone.length
        if (!focused) {
            view.setPhoneHintText(context.getString(R.string.phone_to_assist_delivery), true)
            if (textLength == 0) {
                view.setPhoneTitleVisibility(false)
                view.setPhoneRulesVisibility(false)
            } else if (isPhone(phone) && textLength > 2) {
                view.setPhoneRulesVisibility(false)
                view.setPhoneGreenCheckVisible(true)
                view.setPhoneTextColor(R.color.green)
                view.setPhoneUnderLineColor(R.color.green)
                view.setPhoneFontFamily(R.font.museosans_700)
            } else if (isPhone(phone) && textLength > 0 && textLength < 3) {
                view.setPhoneRulesVisibility(true)
                view.setPhoneUnderLineColor(R.color.red)
                view.setPhoneRulesText(context.getString(R.string.phone_contains))
                view.setPhoneFontFamily(R.font.museosans_500)
            } else {
                view.setPhoneRulesVisibility(true)
                view.setPhoneUnderLineColor(R.color.red)
                view.setPhoneRulesText(context.getString(R.string.use_letters_phone))
                view.setPhoneFontFamily(R.font.museosans_500)
            }
        } else {
            if (isPhone(phone) && textLength > 2) {
                view.setPhoneUnderLineColor(R.color.blackAmount)
            }
            view.setPhoneGreenCheckVisible(false)
            view.setPhoneTextColor(R.color.blackAmount)
            view.setPhoneHintText("", false)
            view.setPhoneTitleVisibility(true)
            view.setPhoneFontFamily(R.font.museosans_500)
            scrollLayout()
        }
    }

    override fun checkForKeyboard() {
        view.checkForKeyboard()
    }

    /**
     * The price block is shown while the keyboard is down and hidden while it is up.
     */
    override fun onKeyboardDown() {
        view.setPriceBlockVisibility(true)
    }

    override fun onKeyboardUp() {
        view.setPriceBlockVisibility(false)
    }

    //------------------------------------Comment--------------------------------------------------
    override fun onCommentFocusChanged(focused: Boolean) {
        // Newlines are counted so that a comment made only of line breaks is treated as empty. For
        // example, "\n\n" has length 2 and 2 newlines, so on blur it is cleared and the hint
        // returns. The comment is never required or validated; any other text turns green on blur.
        val comment = view.getComment()
        val textLength = comment.length
        val enters = comment.count { it == '\n' }
        if (focused) {
            view.setCommentHintText("")
            view.setCommentTextColor(R.color.mainTextColor)
            view.setCommentGreenCheckVisible(false)
            view.setCommentTitleVisibility(true)
            view.setCommentFontFamily(R.font.museosans_500)
            // Two scrolls are scheduled, each running 300 ms after this point.
            scrollLayout()
            scrollLayout()
        } else if (textLength == 0 || textLength == enters) {
            view.setComment("")
            view.setCommentHintText(context.getString(R.string.comment_hint))
            view.setCommentTitleVisibility(false)
            view.setCommentGreenCheckVisible(false)
        } else {
            view.setCommentGreenCheckVisible(true)
            view.setCommentTextColor(R.color.green)
            view.setCommentFontFamily(R.font.museosans_700)
        }
    }

    /**
     * Runs view.scrollLayout 300 ms later on handlerUi instead of during the focus callback.
     */
    private fun scrollLayout() {
        handlerUi.postDelayed({
            view.scrollLayout()
        }, 300)
    }

    /**
     * With needSave true the form is saved now. With false the field is cleared, so
     * onFragmentPause skips saving until the next resume sets it again. In both cases the upload
     * service stops before the fragment closes.
     */
    override fun onBackButtonClick(needSave: Boolean) {
        if (needSave) {
            this.saveData(getShippingInfo())
        } else {
            this.needSave = false
        }
        stopImagesLoading()
        view.closeFragment()
    }

    override fun onStateSpinnerSelectionChange(position: Int, textView: TextView) {
        // Position 0 counts as no state chosen, and isAllDataFilled treats it as unfilled while
        // the state field is visible. A real choice styles the given TextView green and bold.
        // Going back to 0 resets only the underline and the check, not the TextView.
        if (position != 0) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.green))
            textView.typeface =
                ResourcesCompat.getFont(context, R.font.museosans_700)

            view.setStateUnderLineViewColor(R.color.green)
            view.setStateGreenCheckVisible(true)
        } else {
            view.setStateUnderLineViewColor(R.color.placeHolderBorderColor)
            view.setStateGreenCheckVisible(false)
        }
        changeBillingBtnState()
    }

    //-------------------------------------Data----------------------------------------------------
    private fun initData() {
        // Fields are filled before the button state is computed, so the button reflects the
        // restored values.
        setData()
        changeBillingBtnState()
    }

    /**
     * The loading animation stops in both cases. When offline, the dialog's first action retries
     * the whole submit and the second does nothing; when online, a generic error is shown.
     */
    private fun onShippingInfoResponseError() {
        view.stopLoadingAnim()
        if (!isNetworkConnected(context)) {
            view.showNoInternetDialog(
                {
                    sendDataToServer()
                },
                {
                }
            )
        } else {
            view.showNotificationDialog(context.getString(R.string.error_general))
        }
    }

    /**
     * A successful response saves the form as shown, spinner positions included, records the
     * analytics event, and takes finalPrice from the data element parsed as OrderResponse. Billing
     * receives the updated order, a new snapshot of the form and totalPrice plus shippingPrice. A
     * failed response shows the server's message when there is one, otherwise a generic error.
     */
    private fun onShippingInfoResponseSuccess(response: Response) {
        view.stopLoadingAnim()
        if (response.success) {
            val shippingInfo = getShippingInfo()
            userData.saveShippingInfo(shippingInfo)
            ddnaUtil.recordShippingInfoAddedEvent()
            val orderResponse = gson.fromJson(response.data as JsonElement, OrderResponse::class.java)
            order?.finalPrice = orderResponse.finalPrice
            // Example: totalPrice 3000 with shippingPrice 800 passes 3800 to billing. If
            // priceMinusShippingTotal is null, billing is not started.
            priceMinusShippingTotal?.plus(shippingPrice)?.let { view.startBillingInfoFragment(order, getShippingInfo(), it) }
        } else if (response.error?.message != null) {
            view.showNotificationDialog(response.error?.message.toString())
        } else {
            view.showNotificationDialog(context.getString(R.string.error_general))
        }
    }

    /**
     * Spinner positions are cleared on this copy before the request is built, while the copy saved
     * on success keeps them. The request runs on an IO thread and both callbacks run on the main
     * thread. It is held in compositeDisposable so that a pause disposes it.
     */
    private fun sendDataToServer() {
        view.startLoadingAnim()
        val shippingInfo = getShippingInfo()
        shippingInfo.statePos = null
        shippingInfo.countryPos = null
        compositeDisposable.add(
            api.getShippingInfo(
                GetShippingInfoRequest.execute(
                    context,
                    shippingInfo,
                    orderId,
                    userData
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe(
                    {
                        onShippingInfoResponseSuccess(it)
                    }
                ) {
                    onShippingInfoResponseError()
                }
        )
    }

    /**
     * Builds a fresh snapshot of the form on each call. State, phone and ID are set only while
     * their fields are visible; otherwise they keep ShippingInfo's defaults. country holds the
     * spinner item's toString and countryCode its code.
     */
    private fun getShippingInfo(): ShippingInfo {
        val shippingInfo = ShippingInfo()
        shippingInfo.city = view.getCity()
        shippingInfo.fullAddress = view.getFullAddress()
        shippingInfo.zipCode = view.getZipCode()
        shippingInfo.fullName = view.getFullName()
        shippingInfo.comments = view.getComment()
        shippingInfo.country = view.getCountrySpinnerItem().toString()
        shippingInfo.countryCode = view.getCountrySpinnerItem().code
        if (view.isStateVisible()) {
            shippingInfo.state = view.getStateSpinnerItem().code
        }
        if (view.isPhoneVisible()) {
            shippingInfo.phone = view.getPhone()
        }
        if (view.isIDVisible()) {
            shippingInfo.idForDelivery = view.getID()
        }
        shippingInfo.countryPos = view.getCountrySpinnerPosition()
        shippingInfo.statePos = view.getStateSpinnerPosition()
        return shippingInfo
    }

    /**
     * Loads the static country list, then replaces it with the handbook's list when one exists, so
     * spinner positions match handbook entries for price lookups. With no saved form it selects
     * the saved country code and shows the matching state list, leaving the text fields untouched.
     * With a saved form it refills every field, then selects the country and state inside a try
     * block.
     */
    private fun setData() {
        val list = CountryData.list.map {
            Country(it.key, it.value)
        }
        view.initCountrySpinner(list)
        val shippingInfo = userData.shippingInfo
        if (shippingInfo == null) {
            val country = userData.shippingHandbook?.content?.map {
                Country(it.code, it.name)
            }
            country?.let { view.initCountrySpinner(country) }
            val countryCode = userData.shippingCountryCode
            val foundCountry = country?.firstOrNull {
                it.code!!.toUpperCase(Locale.getDefault()) == countryCode!!.toUpperCase(Locale.getDefault())
            }
            // If no country matches, firstOrNull gives null and indexOf returns -1, which is
            // passed on as the selection.
            country?.let { view.setCountrySpinnerSelection(it.indexOf(foundCountry)) }
            // Unlike the restore path below, this path also shows the state field for the five
            // state countries.
            when (countryCode!!.toUpperCase(Locale.getDefault())) {
                "JP" -> {
                    val list = StateData.JP.map {
                        State(it.key, it.value)
                    }
                    view.initStateSpinner(list)
                    view.showState()
                }

                "CA" -> {
                    val list = StateData.CA.map {
                        State(it.key, it.value)
                    }
                    view.initStateSpinner(list)
                    view.showState()
                }

                "CN" -> {
                    val list = StateData.CN.map {
                        State(it.key, it.value)
                    }
                    view.initStateSpinner(list)
                    view.showState()
                }

                "IN" -> {
                    val list = StateData.IN.map {
                        State(it.key, it.value)
                    }
                    view.initStateSpinner(list)
                    view.showState()
                }

                "US" -> {
                    val list = StateData.US.map {
                        State(it.key, it.value)
                    }
                    view.initStateSpinner(list)
                    view.showState()
                }
                else -> view.hideState()
            }
            return
        }
        // Phone is written back even though its field may be hidden; ID is written only when one
        // was saved.
        view.setCity(shippingInfo.city)
        view.setFullAddress(shippingInfo.fullAddress)
        view.setZipCode(shippingInfo.zipCode)
        view.setFullName(shippingInfo.fullName)
        view.setComment(shippingInfo.comments)
        view.setPhone(shippingInfo.phone)
        shippingInfo.idForDelivery?.let { view.setIDText(it) }

        try {
            val country = userData.shippingHandbook?.content?.map {
                Country(it.code, it.name)
            }
            country?.let { view.initCountrySpinner(country) }
            // Selection uses the country code stored by saveData, not shippingInfo.countryCode.
            val countryCode = userData.shippingCountryCode!!.toUpperCase(Locale.getDefault())
            val foundCountry =
                country?.filter { it.code!!.toUpperCase(Locale.getDefault()) == countryCode.toUpperCase(Locale.getDefault()) }?.first()
            country?.let { view.setCountrySpinnerSelection(it.indexOf(foundCountry)) }
            // The five state countries only reload their lists here. Any other code hides the
            // state field and returns before a saved position is restored.
            when (countryCode.toUpperCase(Locale.getDefault())) {
                "JP" -> {
                    val list = StateData.JP.map {
                        State(it.key, it.value)
                    }
                    view.initStateSpinner(list)
                }

                "CA" -> {
                    val list = StateData.CA.map {
                        State(it.key, it.value)
                    }
                    view.initStateSpinner(list)
                }

                "CN" -> {
                    val list = StateData.CN.map {
                        State(it.key, it.value)
                    }
                    view.initStateSpinner(list)
                }

                "IN" -> {
                    val list = StateData.IN.map {
                        State(it.key, it.value)
                    }
                    view.initStateSpinner(list)
                }

                "US" -> {
                    val list = StateData.US.map {
                        State(it.key, it.value)
                    }
                    view.initStateSpinner(list)
                }
                else -> {
                    view.hideState()
                    return
                }
            }
            // Restore the saved state only if it belongs to the same country
            if (shippingInfo.countryCode?.toUpperCase(Locale.getDefault()) == countryCode) {
                shippingInfo.statePos?.let {
                    // The stored statePos is posted 150 ms later rather than set at once.
                    handlerUi.postDelayed({ view.setStateSpinnerSelection(it) }, 150)
                }
            }
        } catch (e: Exception) {
            // Any failure in the country or state setup is printed and otherwise ignored; the text
            // fields set above stay filled.
            e.printStackTrace()
        }
    }

    /**
     * Error type 0 is stored when a required field is empty, and 1 when all are filled but a check
     * fails. When everything passes, the type keeps its last value; the button is then active, so
     * onBillingBtnClick does not read it. The drawable is refreshed after the active flag changes.
     */
    private fun changeBillingBtnState() {
        val allDataFilled = isAllDataFilled()
        if (!allDataFilled) {
            view.setBillingButtonErrorType(0)
        } else if (isAllDataFilled() && !isDataValid()) {
            view.setBillingButtonErrorType(1)
        }
        view.setBillingButtonActive(allDataFilled && isDataValid())
        view.refreshBillingBtnDrawableState()
    }

    /**
     * Compares the selected code with the saved one exactly, without the uppercasing used
     * elsewhere; null on both sides counts as unchanged.
     */
    override fun isCountryChanged(): Boolean {
        return view.getCountrySpinnerItem().code != userData.shippingCountryCode
    }

    /**
     * City, name and zip need at least 3 characters and their pattern. Address needs only its
     * pattern, and a visible phone needs 3 characters and its pattern. The last line reads as: ID
     * hidden, or empty, or both isID and isLengthValid hold, because && binds tighter than ||, so
     * an empty ID passes.
     */
    private fun isDataValid(): Boolean {
        if (view.getCity().length < 3 || !isCity(view.getCity())) return false
        if (view.getFullName().length < 3 || !isFullName(view.getFullName())) return false
        if (view.getZipCode().length < 3 || !isZipCode(view.getZipCode())) return false
        if (!isAddress(view.getFullAddress())) return false
        if (view.isPhoneVisible() && (view.getPhone().length < 3 || !isPhone(view.getPhone()))) return false
        return !view.isIDVisible() || view.getID().isEmpty() || isID(
            view.getID(),
            view.getCountrySpinnerItem().code
        ) && isLengthValid(view.getID(), view.getCountrySpinnerItem().code)
    }

    /**
     * Checks presence only. The four text fields must be non-empty, a visible state spinner must
     * be past position 0, and a visible phone must be non-empty. The ID is never required.
     */
    private fun isAllDataFilled(): Boolean {
        if (view.getCity().isEmpty()) return false
        if (view.getFullAddress().isEmpty()) return false
        if (view.getZipCode().isEmpty()) return false
        if (view.getFullName().isEmpty()) return false
        return !(view.isStateVisible() && view.getStateSpinnerPosition() == 0) && !(view.isPhoneVisible() && view.getPhone()
            .isEmpty())
    }

    /**
     * Passes orderId and the upload list from the arguments to the service; it is called from
     * onFragmentCreate after orderId is set.
     */
    private fun startImagesUpload(arguments: Bundle?) {
        ImagesUploadService.startUploading(context, orderId, arguments?.getParcelableArrayList("extra_upload_data"))
    }

    /**
     * The country code is stored only when it is non-null. setData reads it on the next resume to
     * choose the country and the state list.
     */
    private fun saveData(shippingInfo: ShippingInfo) {
        userData.saveShippingInfo(shippingInfo)
        shippingInfo.countryCode?.let {
            userData.saveShippingCountryCode(it)
        }
    }

    /**
     * Called from onBackPressed and onBackButtonClick; a successful submit does not stop the
     * service.
     */
    private fun stopImagesLoading() {
        ImagesUploadService.stopService(context)
    }

    /**
     * Last city text written back by onCityChanged; it works like prevFullName.
     */
    private var prevCity = ""

    /**
     * Last address text written back by onFullAddressChanged; an equal incoming text skips the
     * rewrite.
     */
    private var prevAddress = ""

    /**
     * Same live styling as the name field, using the city pattern. Only the first typed character
     * is uppercased.
     */
    override fun onCityChanged(city: String) {
        val textLength = city.length
        if (textLength == 0) {
            view.setCityUnderLineColor(R.color.placeHolderBorderColor)
            view.setCityRulesVisibility(false)
        } else if (textLength < 3 && isCity(city)) {
            view.setCityUnderLineColor(R.color.blackAmount)
            view.setCityRulesVisibility(false)
        } else if (!isCity(city)) {
            view.setCityUnderLineColor(R.color.red)
            view.setCityRulesVisibility(true)
            view.setCityRulesText(context.getString(R.string.use_letters_city))
        } else {
            view.setCityUnderLineColor(R.color.blackAmount)
            view.setCityRulesVisibility(false)
        }
        if (city == prevCity) {
            changeBillingBtnState()
            return
        }
        if (city.isEmpty()) {
            changeBillingBtnState()
            return
        }
        if (city.length == 1) {
            prevCity = city.toUpperCase(Locale.getDefault())
            view.setCity(city.toUpperCase(Locale.getDefault()))
            view.setCitySelection(city.length)
        } else if (city.isNotEmpty() && city[city.length - 2] == ' ')
            Unit
        changeBillingBtnState()
    }

    /**
     * The blur rules match the name field, using the city strings. Unlike zip, phone and ID,
     * focusing this field does not schedule a scroll.
     */
    override fun onCityFocusChanged(focused: Boolean) {
        val city = view.getCity()
        val textLength = city.length
        if (!focused) {
            view.setCityHintText(context.getString(R.string.city), true)
            if (textLength == 0) {
                view.setCityTitleVisibility(false)
                view.setCityRulesVisibility(false)
            } else if (isCity(city) && textLength > 2) {
                view.setCityRulesVisibility(false)
                view.setCityGreenCheckVisible(true)
                view.setCityTextColor(R.color.green)
                view.setCityUnderLineColor(R.color.green)
                view.setCityFontFamily(R.font.museosans_700)
            } else if (isCity(city) && textLength > 0 && textLength < 3) {
                view.setCityUnderLineColor(R.color.red)
                view.setCityRulesVisibility(true)
                view.setCityRulesText(context.getString(R.string.city_contains))
                view.setCityFontFamily(R.font.museosans_500)
            } else {
                view.setCityUnderLineColor(R.color.red)
                view.setCityRulesVisibility(true)
                view.setCityRulesText(context.getString(R.string.use_letters_city))
                view.setCityFontFamily(R.font.museosans_500)
            }
        } else {
            if (isCity(city) && textLength > 2) {
                view.setCityUnderLineColor(R.color.blackAmount)
            }
            view.setCityGreenCheckVisible(false)
            view.setCityTextColor(R.color.blackAmount)
            view.setCityHintText("", false)
            view.setCityTitleVisibility(true)
            view.setCityFontFamily(R.font.museosans_500)
        }
    }
}
