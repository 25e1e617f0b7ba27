/*
 * Drives the billing screen of BillingInfoView. It reacts to text and focus events for each form
 * field by setting underline colors, rule text and green checks, and after every change it
 * recomputes whether the confirm button may be active. On confirm it checks the form and the
 * network, builds a Stripe Card from the fields, waits through database flowables until every
 * image of the order is uploaded, and then pays either through Stripe sources or through the
 * SaveCharge token chain, as Eldetra.PAYMENT_SERVICE selects. The order id and final price read in
 * onFragmentCreate gate the whole flow: a price of exactly 0 hides the card fields and needs only
 * an email. 3-D Secure results come back as Payment rows, which onFragmentStart clears before it
 * subscribes, and both CompositeDisposables are cleared in onFragmentStop.
 */
package com.eldetra.mvp.presenters.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import com.eldetra.R
import com.eldetra.extensions.appsFlyerPurchaseCompleted
import com.eldetra.extensions.appsFlyerPurchaseEvent
import com.eldetra.extensions.formatToCreditCard
import com.eldetra.extensions.formatToDate
import com.eldetra.extensions.fGetPrice
import com.eldetra.extensions.getDeviceType
import com.eldetra.extensions.getPrice
import com.eldetra.extensions.isAddress
import com.eldetra.extensions.isCity
import com.eldetra.extensions.isCountry
import com.eldetra.extensions.isDateExpiration
import com.eldetra.extensions.isEmail
import com.eldetra.extensions.isFullName
import com.eldetra.extensions.isNetworkConnected
import com.eldetra.extensions.isZipCode
import com.eldetra.model.UserData
import com.eldetra.model.beans.Response
import com.eldetra.model.beans.payments.OrderIdResponse
import com.eldetra.model.beans.payments.OrderResponse
import com.eldetra.model.beans.payments.ShippingInfo
import com.eldetra.model.beans.payments.savecharge.CardTokenizationRequest
import com.eldetra.model.beans.payments.savecharge.CardTokenizationResponse
import com.eldetra.model.beans.payments.savecharge.SaveChargePaymentRequest
import com.eldetra.model.beans.payments.savecharge.SaveChargeSessionTokenRequest
import com.eldetra.model.beans.payments.savecharge.SaveChargeSessionTokenResponse
import com.eldetra.model.constants.Eldetra
import com.eldetra.model.constants.StateData
import com.eldetra.model.database.AppDataBase
import com.eldetra.model.database.entities.OrderUpload
import com.eldetra.model.database.entities.Payment
import com.eldetra.mvp.views.fragments.BillingInfoView
import com.eldetra.payments.GetPaymentRequest
import com.eldetra.payments.GetStripe3DSource
import com.eldetra.payments.GetStripeResponse
import com.eldetra.payments.GetStripeSource
import com.eldetra.payments.PaymentService
import com.eldetra.payments.savecharge.GetSaveChargeCardTokenizationRequest
import com.eldetra.payments.savecharge.GetSaveChargeCardTokenizationResponse
import com.eldetra.payments.savecharge.GetSaveChargePayment3DRequest
import com.eldetra.payments.savecharge.GetSaveChargePaymentRequest
import com.eldetra.payments.savecharge.GetSaveChargePaymentResponse
import com.eldetra.rest.RestApi
import com.eldetra.rest.RestSaveChargeApi
import com.eldetra.services.ImagesUploadService
import com.eldetra.utils.ImagesSelect
import com.eldetra.utils.ddna.DdnaUtil
import com.google.gson.Gson
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.stripe.android.CardUtils
import com.stripe.android.model.Card
import com.stripe.android.model.Source
import com.stripe.android.model.SourceCardData
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

/**
 * The view comes in through the constructor, while the collaborators below are field-injected
 * lateinit properties. Any method that touches them before injection has finished throws
 * UninitializedPropertyAccessException, so the fragment must call into the presenter only after
 * injection.
 */
class BillingInfoPresenterImpl @Inject constructor(internal val view: BillingInfoView) : BillingInfoPresenter {
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var db: AppDataBase
    @Inject
    lateinit var handlerUi: Handler
    @Inject
    lateinit var userData: UserData
    @Inject
    lateinit var saveChargeApi: RestSaveChargeApi
    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var api: RestApi
    @Inject
    lateinit var ddnaUtil: DdnaUtil
    /**
     * Set from the "stripe_request_data" argument. It keys the order-upload, image-upload and
     * payment queries and goes into every payment request, and it stays null when the arguments
     * lack that parcelable.
     */
    private var orderId: String? = null
    /**
     * The order's final price. The recurring test "price == null || price != 0L" treats null as a
     * paid order, so only an exact 0L switches the screen to email-only mode.
     */
    private var price: Long? = null
    /**
     * Billing address source when the address checkbox is ticked. It is also passed into the
     * SaveCharge tokenization and payment requests.
     */
    private var shippingInfo: ShippingInfo? = null
    /**
     * Kept from the first SaveCharge payment so that proceedSaveChargePayment can send it again
     * after 3-D Secure. It is written in getSaveChargePaymentResponse before the call goes out.
     */
    private var saveChargePaymentRequest: SaveChargePaymentRequest? = null
    /**
     * The SaveCharge response that carried a redirect. It is stored just before the 3-D Secure
     * screen opens and read back in proceedSaveChargePayment.
     */
    private var saveChargeDynamic3DResponse: OrderIdResponse? = null
    /**
     * Stripe source whose redirect opened 3-D Secure. onThreeDSuccess charges its id with a
     * non-null assertion, so a "3d stripe" success must always follow onThreeDSourceCreated.
     */
    private var threeDSource: Source? = null
    /**
     * Last text the presenter wrote back into the city field. The change handler compares the
     * incoming text with it and skips rewriting when they match.
     */
    private var prevCity = ""
    private var prevCountry = ""
    private var prevAddress = ""

    /**
     * compositeDisposable holds payment, retry and database work. imagesDisposable is kept apart
     * so checkImagesUpload can drop its own watchers with clear() without cancelling a payment
     * request already in flight.
     */
    private val compositeDisposable = CompositeDisposable()
    private val imagesDisposable = CompositeDisposable()

    /**
     * Opens the terms page in whatever app handles ACTION_VIEW for that URL.
     */
    override fun onTermsAndCondClick() {
        startActivity("http://www.shop.example/en/terms-use.mhtml")
    }

    override fun onPrivacyClick() {
        startActivity("http://www.shop.example/page/view/55/shop_privacy_policy")
    }

    /**
     * Starts the viewer with the injected context rather than an activity reference.
     */
    private fun startActivity(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    }

    /**
     * Reads the order and shipping parcelables once per fragment creation. Both shown amounts go
     * through getPrice and are prefixed with a dollar sign. Bundle.getInt gives 0 when
     * "total_price" is absent, while null arguments pass null to getPrice.
     */
    override fun onFragmentCreate(arguments: Bundle?) {
        val stripeResponse = arguments?.getParcelable<OrderResponse>("stripe_request_data")
        shippingInfo = arguments?.getParcelable<ShippingInfo>("shipping_info_data")
        orderId = stripeResponse?.orderId
        price = stripeResponse?.finalPrice
        val totalPrice = getPrice(arguments?.getInt("total_price"))
        // In "$${...}" the first dollar is a literal character and the second opens the template,
        // so the label reads "$" followed by the formatted final price.
        view.setAmount("$${getPrice(stripeResponse?.finalPrice?.toInt())}")

        // Both sides are compared after getPrice formatting. If the total and the final price
        // format alike, the old-price label is hidden; otherwise the total is shown next to the
        // final amount.
        if (totalPrice == getPrice(price?.toInt())){
            view.hideOldPriceTv()
        } else {
            view.setTotalAmount("$$totalPrice")
        }
        view.initToolbar()
    }

    /**
     * Used for zero-price orders: name, card number, expiry, CVV, the address checkbox and the
     * message are all removed, so the email field stays as the only input.
     */
    private fun hideAllBesideEmail(){
        view.setFullNameTitleGone()
        view.setFullNameInputVisibility(false)
        view.setFullNameUnderLineVisibility(false)
        view.setFullNameRulesGone()

        view.setCardNumberTitleGone()
        view.setCardNumberInputVisibility(false)
        view.setCardNumberUnderLineVisibility(false)
        view.setCardNumberRulesGone()

        view.setExpDateTitleGone()
        view.setExpDateInputVisibility(false)
        view.setExpDateUnderLineVisibility(false)
        view.setExpDateRulesGone()

        view.setCvvTitleGone()
        view.setCvvInputVisibility(false)
        view.setCvvUnderLineVisibility(false)
        view.setCvvRulesGone()

        view.setAddressCheckBoxVisibility(false)
        view.setMessageVisibility(false)
    }

    /**
     * Typing-time feedback for the zip field. Length never produces an error while the user types,
     * so the net effect is that any non-empty text passing isZipCode() gets a black underline and
     * no rule text, while any failing text gets red with use_letters_zip. Empty text returns to
     * the idle toolbarShadow underline.
     */
    override fun onZipCodeChange(zipCode: String) {
        val zipCodeLength = zipCode.length

        if (zipCodeLength != 0) {
            if (zipCodeLength < 3 && zipCode.isZipCode()) {
                view.setZipCodeUnderLineColor(R.color.blackAmount)
                view.setZipCodeRulesVisibility(false)
            } else {
                when {
                    !zipCode.isZipCode() -> {
                        view.setZipCodeUnderLineColor(R.color.red)
                        view.setZipCodeRulesVisibility(true)
                        view.setZipCodeRulesText(context.getString(R.string.use_letters_zip))
                    }
                    else -> {
                        view.setZipCodeUnderLineColor(R.color.blackAmount)
                        view.setZipCodeRulesVisibility(false)
                    }
                }
            }
        } else {
            view.setZipCodeUnderLineColor(R.color.toolbarShadow)
            view.setZipCodeRulesVisibility(false)
        }

        // The button state is recomputed on every keystroke so it always follows the current form.
        changeConfirmAndPayBtnState()
    }

    override fun checkForKeyboard(){
        view.checkForKeyboard()
    }

    /**
     * On blur the hint returns and the value falls into one of four cases: empty (title and rules
     * hidden), valid with three or more characters (green check, bold font), valid but only one or
     * two characters (zip_contains rule), or failing isZipCode (use_letters_zip). For example, a
     * valid two-character value shows zip_contains.
     */
    override fun onZipCodeFocusChanged(focused: Boolean) {
        val zipCode = view.getZipCode()
        val zipCodeLength = zipCode.length

        if (!focused) {
            view.setZipCodeHintText(context.getString(R.string.zip_code), true)

            if (zipCodeLength == 0) {

                view.setZipCodeTitleVisibility(false)
                view.setZipCodeRulesVisibility(false)

            } else if (zipCode.isZipCode() && zipCodeLength > 2) {

                view.setZipCodeRulesVisibility(false)
                view.setZipCodeGreenCheckVisible(true)
                view.setZipCodeTextColor(R.color.green)
                view.setZipCodeUnderLineColor(R.color.green)
                view.setZipCodeFontFamily(R.font.museosans_700)

            } else if (zipCode.isZipCode() && (zipCodeLength > 0) &&
                (zipCodeLength < 3)) {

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
            // On focus, only a valid value of three or more characters resets the underline to
            // black; any other value keeps its previous color, so a red underline stays red while
            // the user edits.
            if (zipCode.isZipCode() && zipCodeLength > 2) {
                view.setZipCodeUnderLineColor(R.color.blackAmount)
            }

            view.setZipCodeGreenCheckVisible(false)
            view.setZipCodeTextColor(R.color.blackAmount)
            view.setZipCodeHintText("", false)
            view.setZipCodeTitleVisibility(true)
            // Scrolls after a delay through scrollLayout, so the focused field can be brought into
            // view.
            scrollLayout()
            view.setZipCodeFontFamily(R.font.museosans_500)
        }
    }

    /**
     * Same live feedback as the zip field, followed by auto-capitalisation of the first letter and
     * of each letter typed right after a space. For example, "N", "Ne", "New", "New " and then
     * "New z" becomes "New Z", with the cursor placed at the end.
     */
    override fun onCountryChange(country: String){
        val countryLength = country.length
        if (countryLength != 0) {
            if (countryLength < 3 && country.isCountry()) {
                view.setCountryUnderLineColor(R.color.blackAmount)
                view.setCountryRulesVisibility(false)
            } else {
                when {
                    !country.isCountry() -> {
                        view.setCountryUnderLineColor(R.color.red)
                        view.setCountryRulesVisibility(true)
                        view.setCountryRulesText(context.getString(R.string.use_letters_country))
                    }
                    else -> {
                        view.setCountryUnderLineColor(R.color.blackAmount)
                        view.setCountryRulesVisibility(false)
                    }
                }
            }
        } else {
            view.setCountryUnderLineColor(R.color.toolbarShadow)
            view.setCountryRulesVisibility(false)
        }

        // Text equal to prevCountry is the value the presenter has just written, so only the
        // button state is refreshed and nothing is rewritten.
        if (country == prevCountry) {
            changeConfirmAndPayBtnState()
            return
        } else if (country.isEmpty()) {
            changeConfirmAndPayBtnState()
            return
        } else if (country.length == 1) {
            prevCountry = country.toUpperCase()
            view.setCountry(country.toUpperCase())
            view.setCountrySelection(country.length)
        } else if (country.isNotEmpty() && country[country.lastIndex - 1] == ' ') {
            prevCountry = country.substring(0, country.lastIndex) + country[country.lastIndex].toUpperCase()
            view.setCountry(prevCountry)
            view.setCountrySelection(prevCountry.length)
        }

        changeConfirmAndPayBtnState()
    }

    /**
     * Blur and focus handling for country mirrors the zip field. A valid value of one or two
     * characters gets country_contains, and a value failing isCountry() gets use_letters_country.
     */
    override fun onCountryFocusChanged(focused: Boolean){
        val country = view.getCountry()
        val countryLength = country.length

        if (!focused) {
            view.setCountryHintText(context.getString(R.string.country), true)

            if (countryLength == 0) {

                view.setCountryTitleVisibility(false)
                view.setCountryRulesVisibility(false)

            } else if (country.isCountry() && countryLength > 2) {

                view.setCountryRulesVisibility(false)
                view.setCountryGreenCheckVisible(true)
                view.setCountryTextColor(R.color.green)
                view.setCountryUnderLineColor(R.color.green)
                view.setCountryFontFamily(R.font.museosans_700)

            } else if (country.isCountry() && (countryLength > 0) &&
                    (countryLength < 3)) {

                view.setCountryUnderLineColor(R.color.red)
                view.setCountryRulesVisibility(true)
                view.setCountryRulesText(context.getString(R.string.country_contains))
                view.setCountryFontFamily(R.font.museosans_500)

            } else {
                view.setCountryUnderLineColor(R.color.red)
                view.setCountryRulesVisibility(true)
                view.setCountryRulesText(context.getString(R.string.use_letters_country))
                view.setCountryFontFamily(R.font.museosans_500)
            }
        } else {
            // Only a valid value of three or more characters gets its underline reset on focus;
            // other values keep their red or neutral color.
            if (country.isCountry() && countryLength > 2) {
                view.setCountryUnderLineColor(R.color.blackAmount)
            }

            view.setCountryGreenCheckVisible(false)
            view.setCountryTextColor(R.color.blackAmount)
            view.setCountryHintText("", false)
            view.setCountryTitleVisibility(true)
            view.setCountryFontFamily(R.font.museosans_500)
            scrollLayout()
        }
    }

    /**
     * The address has no minimum-length rule; only isAddress() decides between red with
     * use_letters_address and black. After that, the first typed character is upper-cased.
     */
    override fun onFullAddressChange(address: String){
        val addressLength = address.length
        if (addressLength != 0) {
            if (!address.isAddress()) {
                view.setFullAddressRulesVisibility(true)
                view.setFullAddressUnderLineColor(R.color.red)
                view.setFullAddressRulesText(context.getString(R.string.use_letters_address))
            } else {
                view.setFullAddressUnderLineColor(R.color.blackAmount)
                view.setFullAddressRulesVisibility(false)
            }
        } else {
            view.setFullAddressUnderLineColor(R.color.toolbarShadow)
            view.setFullAddressRulesVisibility(false)
        }

        // Equality with prevAddress marks the value the presenter itself wrote, so the method only
        // refreshes the button and returns.
        if (address == prevAddress) {
            changeConfirmAndPayBtnState()
            return
        } else if (address.isEmpty()) {
            changeConfirmAndPayBtnState()
            return
        } else if (address.length == 1) {
            prevAddress = address.toUpperCase()
            view.setFullAddress(address.toUpperCase())
            view.setFullAddressSelection(address.length)
        }

        changeConfirmAndPayBtnState()
    }

    /**
     * On blur, any non-empty value that passes isAddress() turns green, since no short-length case
     * exists here. On focus, the hint switches to full_address_hint instead of being cleared as in
     * the other address fields.
     */
    override fun onFullAddressFocusChanged(focused: Boolean){
        val address = view.getFullAddressText()

        val addressLength = address.length

        if (!focused) {
            view.setFullAddressHintText(context.getString(R.string.full_address), true)

            if (addressLength == 0) {

                view.setFullAddressTitleVisibility(false)
                view.setFullAddressRulesVisibility(false)

            } else if (address.isAddress()) {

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
            if (address.isAddress()) {
                view.setFullAddressUnderLineColor(R.color.blackAmount)
            }

            view.setFullAddressGreenCheckVisible(false)
            view.setFullAddressTextColor(R.color.blackAmount)
            view.setFullAddressHintText(context.getString(R.string.full_address_hint), false)
            view.setFullAddressTitleVisibility(true)
            view.setFullAddressFontFamily(R.font.museosans_500)
            scrollLayout()
        }
    }

    /**
     * City feedback follows the country rules, including the under-three-characters case and
     * use_letters_city for text failing isCity().
     */
    override fun onCityChange(city: String){
        val cityLength = city.length
        if (cityLength != 0) {
            if (cityLength < 3 && city.isCity()) {
                view.setCityUnderLineColor(R.color.blackAmount)
                view.setCityRulesVisibility(false)
            } else {
                when {
                    !city.isCity() -> {
                        view.setCityUnderLineColor(R.color.red)
                        view.setCityRulesVisibility(true)
                        view.setCityRulesText(context.getString(R.string.use_letters_city))
                    }
                    else -> {
                        view.setCityUnderLineColor(R.color.blackAmount)
                        view.setCityRulesVisibility(false)
                    }
                }
            }
        } else {
            view.setCityUnderLineColor(R.color.toolbarShadow)
            view.setCityRulesVisibility(false)
        }

        // Same guard as for country: text equal to prevCity is skipped apart from the button
        // refresh, and empty text also returns early.
        if (city == prevCity) {
            changeConfirmAndPayBtnState()
            return
        } else if (city.isEmpty()) {
            changeConfirmAndPayBtnState()
            return
        } else if (city.length == 1) {
            prevCity = city.toUpperCase()
            view.setCity(city.toUpperCase())
            view.setCitySelection(city.length)
        } else if (city.isNotEmpty() && city[city.lastIndex - 1] == ' ') {

        }

        changeConfirmAndPayBtnState()
    }

    /**
     * Blur classification for city: empty, valid with three or more characters (green), valid but
     * short (city_contains), or invalid (use_letters_city).
     */
    override fun onCityFocusChanged(focused: Boolean){
        val city = view.getCity()
        val cityLength = city.length
        if (!focused) {
            view.setCityHintText(context.getString(R.string.city), true)

            if (cityLength == 0) {

                view.setCityTitleVisibility(false)
                view.setCityRulesVisibility(false)

            } else if (city.isCity() && cityLength > 2) {

                view.setCityRulesVisibility(false)
                view.setCityGreenCheckVisible(true)
                view.setCityTextColor(R.color.green)
                view.setCityUnderLineColor(R.color.green)
                view.setCityFontFamily(R.font.museosans_700)

            } else if (city.isCity() && (cityLength > 0) &&
                    (cityLength < 3)) {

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
            if (city.isCity() && cityLength > 2) {
                view.setCityUnderLineColor(R.color.blackAmount)
            }

            view.setCityGreenCheckVisible(false)
            view.setCityTextColor(R.color.blackAmount)
            view.setCityHintText("", false)
            view.setCityTitleVisibility(true)
            view.setCityFontFamily(R.font.museosans_500)
            scrollLayout()
        }
    }

    /**
     * When the box is ticked the shipping address stands in for the billing address. The
     * get*Address helpers then read shippingInfo, and the fill and validity checks pass without
     * looking at the address fields.
     */
    override fun onAddressCheckBoxChecked(checked: Boolean) {
        if (checked) {
            view.hideShippingLayout()
        } else {
            view.showShippingLayout()
        }

        changeConfirmAndPayBtnState()
    }

    /**
     * CVV typing only toggles the underline between idle and black. Its length rule (at least
     * three characters) is applied on blur and in isDataValid.
     */
    override fun onCvvChange(value: String) {
        if (value.isNotEmpty()) {
            view.setCvvUnderLineColor(R.color.blackAmount)
            view.setCvvRulesVisibility(false)
        } else {
            view.setCvvUnderLineColor(R.color.toolbarShadow)
            view.setCvvRulesVisibility(false)
        }

        changeConfirmAndPayBtnState()
    }

    /**
     * On blur, any CVV longer than two characters turns green, since only length is checked here.
     * For example, "12" shows the rule text with a red underline, while "123" turns green.
     */
    override fun onCvvFocusChanged(focused: Boolean) {
        val cvvLength = view.getCvv().length

        if (!focused) {
            view.setCvvHintText(context.getString(R.string.cvv), true)

            if (cvvLength == 0) {

                view.setCvvTitleVisibility(false)
                view.setCvvRulesVisibility(false)

            } else if (cvvLength > 2) {

                view.setCvvRulesVisibility(false)
                view.setCvvGreenCheckVisible(true)
                view.setCvvTextColor(R.color.green)
                view.setCvvUnderLineColor(R.color.green)
                view.setCvvFontFamily(R.font.museosans_700)

            } else {
                view.setCvvRulesVisibility(true)
                view.setCvvUnderLineColor(R.color.red)
                view.setCvvFontFamily(R.font.museosans_500)
            }
        } else {
            // A focused CVV of valid length gets the mainTextColor underline, not the blackAmount
            // used by the address fields.
            if (cvvLength > 2) {
                view.setCvvUnderLineColor(R.color.mainTextColor)
            }
            view.setCvvGreenCheckVisible(false)
            view.setCvvTextColor(R.color.blackAmount)
            view.setCvvHintText(context.getString(R.string.cvv_hint), false)
            view.setCvvTitleVisibility(true)
            view.setCvvFontFamily(R.font.museosans_500)
            scrollLayout()
        }
    }

    /**
     * formatToDate is applied to the live Editable first, so the emptiness test that follows sees
     * the text after formatting.
     */
    override fun onExpDateChange(event: TextViewAfterTextChangeEvent) {
        event.editable()?.formatToDate()

        if (event.editable().toString().isEmpty()) {
            view.setExpDateUnderLineColor(R.color.toolbarShadow)
            view.setExpDateRulesVisibility(false)
        } else {
            view.setExpDateUnderLineColor(R.color.blackAmount)
            view.setExpDateRulesVisibility(false)
        }

        changeConfirmAndPayBtnState()
    }

    /**
     * On blur, green needs both isDateExpiration() and Stripe's validateExpiryDate on a Card built
     * from the form. && ensures createCard, which slices the text as "MM/YY", runs only after the
     * format check has passed.
     */
    override fun onExpDateFocusChanged(focused: Boolean) {
        val expDate = view.getExpDate()
        val expDateLength = expDate.length

        if (!focused) {
            view.setExpDateHintText(context.getString(R.string.exp_date), true)

            if (expDateLength == 0) {

                view.setExpDateTitleVisibility(false)
                view.setExpDateRulesVisibility(false)

            } else if (expDate.isDateExpiration() && createCard().validateExpiryDate()) {

                view.setExpDateRulesVisibility(false)
                view.setExpDateGreenCheckVisible(true)
                view.setExpDateTextColor(R.color.green)
                view.setExpDateUnderLineColor(R.color.green)
                view.setExpDateFontFamily(R.font.museosans_700)

            } else {
                view.setExpDateRulesVisibility(true)
                view.setExpDateUnderLineColor(R.color.red)
                view.setExpDateFontFamily(R.font.museosans_500)
            }
        } else {
            // While focused, a correctly formatted date resets the underline to mainTextColor even
            // if the date itself is expired.
            if (expDate.isDateExpiration()) {
                view.setExpDateUnderLineColor(R.color.mainTextColor)
            }
            view.setExpDateGreenCheckVisible(false)
            view.setExpDateTextColor(R.color.blackAmount)
            view.setExpDateHintText(context.getString(R.string.exp_date_hint), false)
            view.setExpDateTitleVisibility(true)
            view.setExpDateFontFamily(R.font.museosans_500)
            scrollLayout()
        }
    }

    /**
     * The card number is judged by Stripe's CardUtils.isValidCardNumber, with no length or pattern
     * rule of its own. Blur shows green or the red rules; focus clears the decoration and swaps in
     * card_number_hint.
     */
    override fun onCardNumberFocusChanged(focused: Boolean) {
        if (!focused) {
            CardUtils.isValidCardNumber(view.getCardNumber())
        }

        val cardNumber = view.getCardNumber()
        val cardNumberLength = cardNumber.length

        if (!focused) {
            view.setCardNumberHintText(context.getString(R.string.card_number), true)

            if (cardNumberLength == 0) {

                view.setCardNumberTitleVisibility(false)
                view.setCardNumberRulesVisibility(false)

            } else if (CardUtils.isValidCardNumber(cardNumber)) {

                view.setCardNumberRulesVisibility(false)
                view.setCardNumberGreenCheckVisible(true)
                view.setCardNumberTextColor(R.color.green)
                view.setCardNumberUnderLineColor(R.color.green)
                view.setCardNumberFontFamily(R.font.museosans_700)

            } else {
                view.setCardNumberRulesVisibility(true)
                view.setCardNumberUnderLineColor(R.color.red)
                view.setCardNumberFontFamily(R.font.museosans_500)
            }
        } else {
            if (CardUtils.isValidCardNumber(cardNumber)) {
                view.setCardNumberUnderLineColor(R.color.mainTextColor)
            }

            view.setCardNumberGreenCheckVisible(false)
            view.setCardNumberTextColor(R.color.blackAmount)
            view.setCardNumberHintText(context.getString(R.string.card_number_hint), false)
            view.setCardNumberTitleVisibility(true)
            view.setCardNumberFontFamily(R.font.museosans_500)
            scrollLayout()
        }
    }

    /**
     * formatToCreditCard works on the live Editable. An empty field uses placeHolderBorderColor as
     * its idle underline, unlike the toolbarShadow used by the address fields.
     */
    override fun onCardNumberChange(event: TextViewAfterTextChangeEvent) {
        event.editable()?.formatToCreditCard()

        if (event.editable().toString().isEmpty()) {
            view.setCardNumberUnderLineColor(R.color.placeHolderBorderColor)
            view.setCardNumberRulesVisibility(false)
        } else {
            view.setCardNumberUnderLineColor(R.color.blackAmount)
            view.setCardNumberRulesVisibility(false)
        }

        changeConfirmAndPayBtnState()
    }

    /**
     * The name is forced to upper case. It is written back only when it differs, so text that is
     * already upper case is not set again, and then the cursor is moved to the end. For example,
     * typing "ab" is rewritten as "AB".
     */
    override fun onFullNameChange(fullName: String) {
        if (fullName != fullName.toUpperCase()) {
            view.setFullName(fullName.toUpperCase())
        }

        view.setFullNameCursorToLastPosition()

        val fullNameLength = fullName.length
        if (fullNameLength != 0) {
            // As with the zip field, length does not cause an error while typing: text passing
            // isFullName() gets black, and failing text gets red with use_letters_full_name_card.
            if (fullNameLength < 3 && fullName.isFullName()) {
                view.setFullNameUnderLineColor(R.color.blackAmount)
                view.setFullNameRulesVisibility(false)
            } else {
                when {
                    !fullName.isFullName() -> {
                        view.setFullNameRulesVisibility(true)
                        view.setFullNameUnderLineColor(R.color.red)
                        view.setFullNameRulesText(context.getString(R.string.use_letters_full_name_card))
                    }
                    else -> {
                        view.setFullNameUnderLineColor(R.color.blackAmount)
                        view.setFullNameRulesVisibility(false)
                    }
                }
            }
        } else {
            view.setFullNameUnderLineColor(R.color.placeHolderBorderColor)
            view.setFullNameRulesVisibility(false)
        }

        changeConfirmAndPayBtnState()
    }

    /**
     * Blur classification for the name: empty, valid with three or more characters (green, bold),
     * valid but short (full_name_contains), or invalid (use_letters_full_name_card).
     */
    override fun onFullNameFocusChanged(focused: Boolean) {
        val fullName = view.getFullName()
        val fullNameLength = fullName.length

        if (!focused) {
            view.setFullNameHintText(context.getString(R.string.full_name_card), true)

            if (fullNameLength == 0) {

                view.setFullNameTitleVisibility(false)
                view.setFullNameRulesVisibility(false)

            } else if (fullName.isFullName() && fullNameLength > 2) {

                view.setFullNameRulesVisibility(false)
                view.setFullNameGreenCheckVisible(true)
                view.setFullNameTextColor(R.color.green)
                view.setFullNameUnderLineColor(R.color.green)
                view.setFullNameFontFamily(R.font.museosans_700)

            } else if (fullName.isFullName() && (fullNameLength > 0) &&
                    (fullNameLength < 3)) {

                view.setFullNameRulesVisibility(true)
                view.setFullNameUnderLineColor(R.color.red)
                view.setFullNameRulesText(context.getString(R.string.full_name_contains))
                view.setFullNameFontFamily(R.font.museosans_500)

            } else {
                view.setFullNameRulesVisibility(true)
                view.setFullNameUnderLineColor(R.color.red)
                view.setFullNameRulesText(context.getString(R.string.use_letters_full_name_card))
                view.setFullNameFontFamily(R.font.museosans_500)
            }
        } else {
            if (fullName.isFullName() && fullNameLength > 2) {
                view.setFullNameUnderLineColor(R.color.mainTextColor)
            }

            view.setFullNameGreenCheckVisible(false)
            view.setFullNameTextColor(R.color.blackAmount)
            view.setFullNameHintText(context.getString(R.string.full_name_hint), false)
            view.setFullNameTitleVisibility(true)
            view.setFullNameFontFamily(R.font.museosans_500)
        }
    }

    /**
     * Email typing only changes the underline; the format check happens on blur and in
     * isDataValid.
     */
    override fun onEmailChange(email: String) {
        if (email.isNotEmpty()) {
            view.setEmailUnderLineColor(R.color.blackAmount)
            view.setEmailRulesVisibility(false)
        } else {
            view.setEmailUnderLineColor(R.color.placeHolderBorderColor)
            view.setEmailRulesVisibility(false)
        }

        changeConfirmAndPayBtnState()
    }

    /**
     * On blur, green needs both isEmail() and more than two characters. Every other non-empty
     * value shows the rules with a red underline and leaves the rule text as the view already
     * holds it.
     */
    override fun onEmailFocusChanged(focused: Boolean) {
        val email = view.getEmail()
        val emailLength = email.length


        if (!focused) {
            view.setEmailHintText(context.getString(R.string.email_for_receipt), true)

            if (emailLength == 0) {

                view.setEmailTitleVisibility(false)
                view.setEmailRulesVisibility(false)

            } else if (email.isEmail()&& emailLength > 2) {

                view.setEmailRulesVisibility(false)
                view.setEmailGreenCheckVisible(true)
                view.setEmailTextColor(R.color.green)
                view.setEmailUnderLineColor(R.color.green)
                view.setEmailFontFamily(R.font.museosans_700)

            } else if (email.isEmail()&& (emailLength > 0) &&
                    (emailLength < 3)) {

                view.setEmailUnderLineColor(R.color.red)
                view.setEmailRulesVisibility(true)
                view.setEmailFontFamily(R.font.museosans_500)

            } else {
                view.setEmailUnderLineColor(R.color.red)
                view.setEmailRulesVisibility(true)
                view.setEmailFontFamily(R.font.museosans_500)
            }
        } else {
            if (email.isEmail()&& emailLength > 2) {
                view.setEmailUnderLineColor(R.color.blackAmount)
            }

            view.setEmailGreenCheckVisible(false)
            view.setEmailTextColor(R.color.blackAmount)
            view.setEmailHintText(context.getString(R.string.email_hint), false)
            view.setEmailTitleVisibility(true)
            view.setEmailFontFamily(R.font.museosans_500)
            scrollLayout()
        }
    }

    /**
     * Runs on each start. It stops animations left from an earlier pass, then either asks the view
     * to subscribe the card-field streams or, for a zero-price order, hides everything except the
     * email field and adds spacing around it. Email and confirm streams are subscribed in both
     * cases, and deletePayment then restarts the Payment watcher.
     */
    override fun onFragmentStart() {
        view.stopLoadingAnim()
        view.stopLoadingPhotosAnim()

        if (price == null || price != 0L)
            view.subscribe()
        else {
            hideAllBesideEmail()
            view.setEmailTopSpaceVisibility(true)
            view.setEmailBotSpaceVisibility(true)
        }

        view.subscribeEmail()
        view.subscribeConfirm()
        deletePayment()
    }

    /**
     * clear() disposes the current subscriptions but leaves both containers usable, so the next
     * onFragmentStart can add new ones.
     */
    override fun onFragmentStop() {
        compositeDisposable.clear()
        imagesDisposable.clear()
    }

    /**
     * Cancelling the retry dialog only stops the spinner; the confirm button keeps whatever state
     * it already had.
     */
    override fun onTryAgainDialogCancelClick() {
        view.stopLoadingAnim()
    }

    /**
     * Try again re-inserts the order upload row and restarts both the image upload and the
     * watchers. Once the images finish, the payment itself runs again.
     */
    override fun onTryAgainDialogTryAgainClick() {
        view.hideTryAgainDialog()
        view.startLoadingAnim()
        retryImagesUpload()
    }

    /**
     * The UI is locked first: focus is cleared, the button is disabled, the keyboard is hidden and
     * the spinner starts. validateConfirmAndPayBtnState and validateCard undo the lock on failure.
     */
    override fun onConfirmButtonClick() {
        view.focusMainLayout()
        view.setConfirmButtonEnabled(false)
        view.hideKeyboard()
        view.startLoadingAnim()

        if (!validateConfirmAndPayBtnState()) {
            return
        }

        if (!isNetworkConnected(context)) {
            view.stopLoadingAnim()
            // The dialog's retry action runs this whole method again from the start.
            view.showNoInternetDialog({ onConfirmButtonClick() }, {})
            return
        }

        // Only paid orders build and validate a card; a zero-price order goes straight to the
        // image check with a null card.
        if (price == null || price != 0L) {
            val card = createCard()
            if (!validateCard(card)) {
                return
            }

            // Records the card-added event with the entered email once the Stripe card validation
            // has passed, before waiting for the image uploads.
            ddnaUtil.recordCreditCardAddedEvent(view.getEmail())

            checkImagesUpload(card)
        } else {
            checkImagesUpload(null)
        }
    }

    /**
     * Gates payment on image uploads. Clearing first keeps repeated calls, such as a retry, from
     * stacking watchers. One flowable follows the order's OrderUpload row and offers a retry when
     * it reports an error. The other follows the image rows and starts the payment once they are
     * all uploaded.
     */
    private fun checkImagesUpload(card: Card?){
        imagesDisposable.clear()

        // Offers a retry when uploading the order's images failed
        val errorUpload = Consumer<OrderUpload> {
            if (it.isError()) {
                view.stopLoadingPhotosAnim()
                view.stopLoadingAnim()
                view.showTryAgainDialog(
                        context.getString(R.string.no_internet_connection),
                        context.getString(R.string.please_check_your_internet_connection),
                        { onTryAgainDialogTryAgainClick() })
            }
        }

        // Each emission of the order row is checked; only rows with isError() true show the retry
        // dialog.
        val orderUploadDispose = db.orderUploadDAO().getOrderFlowableById(orderId).observeOn(AndroidSchedulers.mainThread()).subscribe(errorUpload)

        val imagesUploadDispose = db.imageUploadDAO().getImagesUploadFlowableByOrderId(orderId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

            val imagesCount = it.size
            val uploadedImagesCount = it.filter { it.isUploaded() }.size

            // Done only when at least one image row exists and every row is uploaded. For example,
            // 5 of 5 uploaded proceeds, while an empty list never counts as done.
            if (imagesCount > 0 && imagesCount == uploadedImagesCount) {
                view.stopLoadingPhotosAnim()
                view.stopLoadingAnim()
                view.startCheckingCardAnim()

                // A paid order needs a card and goes to the configured provider. Otherwise
                // proceedPayment runs with a null source id.
                if ((price == null || price != 0L) && card != null) {
                    when (Eldetra.PAYMENT_SERVICE) {
                        PaymentService.STRIPE -> getStripeSource(card)
                        PaymentService.SAVECHARGE -> startSaveChargePayment(card)
                    }
                } else {
                    proceedPayment()
                }
                // Dropping both watchers right after the payment starts keeps a later emission of
                // the image table from starting the same payment a second time.
                imagesDisposable.clear()
            } else {
                // Label counts the image in progress: with 2 of 5 uploaded it reads "3/5" and
                // shows the progress of the first row not yet uploaded.
                checkError("${uploadedImagesCount+1}/$imagesCount", it.firstOrNull { !it.isUploaded() }?.getProgress())
            }
        }

        imagesDisposable.add(orderUploadDispose)
        imagesDisposable.add(imagesUploadDispose)
    }

    /**
     * Reads the order row once on the io scheduler. The photo-progress animation replaces the
     * spinner only when that row is not in error, so it does not cover the retry dialog shown by
     * the error watcher. Errors from the read are ignored.
     */
    private fun checkError(message: String, progress: Int?){
        val dispose = Single.fromCallable{ db.orderUploadDAO().getOrderById(orderId) }.subscribeOn(
            Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe({
                if (!it.isError()){
                    view.stopLoadingAnim()
                    view.startPhotosLoadingAnim(message, progress)
                }
        }, {})
        imagesDisposable.add(dispose)
    }

    /**
     * Writes a fresh OrderUpload row for the order on the io scheduler. Only after that write
     * completes does it re-attach the watchers and ask ImagesUploadService to retry, so the
     * watchers see the new row.
     */
    private fun retryImagesUpload(){
        val disposable = Completable.fromAction {
            db.orderUploadDAO().insert(OrderUpload(orderId!!, false))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The card is rebuilt from the current form fields, or left null for a zero-price
            // order, matching the choice made in onConfirmButtonClick.
            checkImagesUpload(if (price == null || price != 0L) createCard() else null)
            ImagesUploadService.retryUploading(context, orderId)
        }
        compositeDisposable.add(disposable)
    }

    /**
     * Stripe's Card.validateCard decides the result. On failure the spinner stops, a dialog opens
     * and the button is enabled again; on success the button stays disabled while payment runs.
     */
    private fun validateCard(card: Card): Boolean {
        val valid = card.validateCard()

        if (!valid) {
            view.stopLoadingAnim()
            view.showNotificationDialog(context.getString(R.string.card_validate_failed))
            view.setConfirmButtonEnabled(true)
        } else {
            view.setConfirmButtonEnabled(false)
        }

        return valid
    }

    /**
     * Expects the expiry text as "MM/YY" with the separator at index 2. "09/27" gives month 9 and
     * year 2027, since "20" is prefixed to the two year digits. Shorter text throws
     * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    private fun createCard(): Card {
        val cardNumber = view.getCardNumber()
        val cardMonth = view.getExpDate().substring(0, 2).toInt()
        val cardYear = ("20" + view.getExpDate().substring(3, 5)).toInt()
        val cardCvv = view.getCvv()
        val cardFullName = view.getFullName()

        val card = Card(
                cardNumber,
                cardMonth,
                cardYear,
                cardCvv
        )

        // The name and the billing address are set after construction. The address comes from
        // shippingInfo or from the form, depending on the checkbox.
        card.name = cardFullName
        card.addressCity = getAddressCity()
        card.addressLine1 = getFullAddress()
        card.addressZip = getAddressZip()
        card.addressCountry = getAddressCountry()
        Timber.d("card=${card.brand}")

        return card
    }

    /**
     * This helper and the three after it share one rule: a ticked checkbox reads from
     * shippingInfo, which may give null, and an unticked one reads the form field.
     */
    private fun getAddressCity(): String? {
        return if (view.isAddressCheckBoxChecked()) {
            shippingInfo?.getCity()
        } else {
            view.getCity()
        }
    }

    private fun getFullAddress(): String? {
        return if (view.isAddressCheckBoxChecked()) {
            shippingInfo?.getFullAddress()
        } else {
            view.getFullAddressText()
        }
    }

    private fun getAddressZip(): String? {
        return if (view.isAddressCheckBoxChecked()) {
            shippingInfo?.getZipCode()
        } else {
            view.getZipCode()
        }
    }

    private fun getAddressCountry(): String? {
        return if (view.isAddressCheckBoxChecked()) {
            shippingInfo?.getCountry()
        } else {
            view.getCountry()
        }
    }

    /**
     * A three-step chain on the io scheduler. The user session id fetches a session token; the
     * token and the card are turned into a tokenization request sent through saveChargeApi; the
     * tokenization result becomes the payment request. Any failure along the way ends in
     * onSaveChargeDynamic3DError.
     */
    private fun startSaveChargePayment(card: Card) {
        val userSId = userData.getUserSId()
        val request = SaveChargeSessionTokenRequest(userSId)

        val disposable = api.getSaveChargeSessionToken(request)
                .map {
                    getSaveChargeCardTokenizationRequest(it, card)
                }
                .flatMap {
                    GetSaveChargeCardTokenizationResponse.execute(saveChargeApi, it)
                }
                .flatMap {
                    getSaveChargePaymentResponse(it, card)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            onSaveChargeDynamic3DSuccess(it)
                        },
                        {
                            onSaveChargeDynamic3DError(it)
                        }
                )

        compositeDisposable.add(disposable)
    }

    /**
     * The response data is parsed with Gson. The non-null assertion on the session token makes a
     * missing token throw, which errors the whole chain, and the payment reference is the current
     * time in milliseconds as text.
     */
    private fun getSaveChargeCardTokenizationRequest(response: Response, card: Card): CardTokenizationRequest {
        val data = response.getData()
        val saveChargeData = gson.fromJson(data, SaveChargeSessionTokenResponse::class.java)
        val sessionToken = saveChargeData.getSessionToken()!!
        val payRef = System.currentTimeMillis().toString()

        return GetSaveChargeCardTokenizationRequest.get(
                card,
                sessionToken,
                payRef,
                shippingInfo,
                view.getFullName(),
                view.getEmail()
        )
    }

    /**
     * The built request is stored in saveChargePaymentRequest before sending, because
     * proceedSaveChargePayment needs it if the server asks for 3-D Secure. The price sent is
     * getPrice applied to the final price.
     */
    private fun getSaveChargePaymentResponse(response: CardTokenizationResponse, card: Card): Single<Response> {
        val cvv = card.getCVC()
        val price = getPrice(price?.toInt())
        val shippingInfo = shippingInfo
        val cardName = view.getFullName()
        val orderId = orderId
        val userSId = userData.getUserSId()

        saveChargePaymentRequest = GetSaveChargePaymentRequest.get(
                response,
                cvv,
                price,
                shippingInfo,
                card,
                cardName,
                orderId,
                userSId,
                getDeviceType(context),
                view.getEmail()
        )

        return GetSaveChargePaymentResponse.execute(saveChargePaymentRequest!!)
    }

    /**
     * A successful response has three outcomes. An orderClientId confirms the order; a redirect
     * stores the response and opens 3-D Secure with the type "3d_save_charge"; anything else shows
     * payment_failed. An unsuccessful response shows the server's message, or payment_failed when
     * there is none.
     */
    private fun onSaveChargeDynamic3DSuccess(response: Response) {
        view.stopLoadingAnim()
        if (response.getSuccess()) {

            val data = response.getData()
            val saveChargeData = gson.fromJson(data, OrderIdResponse::class.java)

            if (saveChargeData.orderClientId != null) {
                view.showConfirmationDialog(saveChargeData.orderClientId.toString())
                // On confirmation the invite-code states are saved and the selected images are
                // cleared. The purchase events fire only when orderClientId converts to an Int,
                // while the ddnaUtil transaction is recorded in every confirmed case.
                userData.saveInviteCodeDiscountStatus(saveChargeData.inviteCodeDiscount)
                userData.saveInviteCodeStatus(saveChargeData.inviteCodeStatus)
                ImagesSelect.selectedImages.clear()
                val orderNumber: Int? = saveChargeData.orderClientId?.toInt()

                orderNumber?.let {
                    appsFlyerPurchaseEvent(context, saveChargeData.currency.toUpperCase(), saveChargeData.price,
                            saveChargeData.quantity, saveChargeData.token, it.toString())
                    appsFlyerPurchaseCompleted(context)
                }

                ddnaUtil.recordTransactionEvent(saveChargeData.token, PaymentService.SAVECHARGE.toString(),
                        saveChargeData.price, saveChargeData.currency, saveChargeData.quantity,
                        saveChargeData.discountAmount, view.getEmail(), saveChargeData.orderClientId.toString(),
                        saveChargeData.activeCode)

            } else if (saveChargeData.redirect != null) {
                // Kept for proceedSaveChargePayment. The type string has to match the
                // "3d_save_charge" case in onThreeDSuccess.
                saveChargeDynamic3DResponse = saveChargeData
                view.startThreeDSecureFragment(saveChargeData.redirect, orderId, "3d_save_charge")
            } else {
                view.showNotificationDialog(context.getString(R.string.payment_failed))
            }
        } else {
            view.showNotificationDialog(response.getError()?.getMessage()
                    ?: context.getString(R.string.payment_failed))
        }
        Timber.d(response.toString())
    }

    private fun onSaveChargeDynamic3DError(error: Throwable) {
        view.stopLoadingAnim()
        view.showNotificationDialog(context.getString(R.string.payment_failed))
        error.printStackTrace()
        Timber.d("savecharge payment=${error.message}")
    }

    /**
     * Runs after a 3-D Secure success that came back through the Payment rows. It sends the stored
     * request and redirect response together with the order id, the session id and the email.
     */
    private fun proceedSaveChargePayment() {
        view.startCheckingCardAnim()

        val disposable = api.sendTempTokenAfter3D(GetSaveChargePayment3DRequest.get(orderId, userData.getUserSId(),
            saveChargePaymentRequest, saveChargeDynamic3DResponse, view.getEmail()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    {
                        onSaveChargePayment3DSuccess(it)
                    },
                    {
                        onSaveChargePayment3DError(it)
                    }
            )

        compositeDisposable.add(disposable)
    }

    /**
     * Handles the post-3-D Secure answer in the same way as onSaveChargeDynamic3DSuccess, except
     * that a redirect is no longer expected; without an orderClientId the user sees
     * payment_failed.
     */
    private fun onSaveChargePayment3DSuccess(response: Response) {
        view.stopLoadingAnim()
        if (response.getSuccess()) {

            val data = response.getData()
            val saveChargeData = gson.fromJson(data, OrderIdResponse::class.java)

            if (saveChargeData.orderClientId != null) {
                view.showConfirmationDialog(saveChargeData.orderClientId.toString())
                userData.saveInviteCodeDiscountStatus(saveChargeData.inviteCodeDiscount)
                userData.saveInviteCodeStatus(saveChargeData.inviteCodeStatus)
                ImagesSelect.selectedImages.clear()
                val orderNumber: Int? = saveChargeData.orderClientId?.toInt()

                orderNumber?.let {
                    appsFlyerPurchaseEvent(context, saveChargeData.currency.toUpperCase(), saveChargeData.price,
                            saveChargeData.quantity, saveChargeData.token, it.toString())
                    appsFlyerPurchaseCompleted(context)
                }

                ddnaUtil.recordTransactionEvent(saveChargeData.token, PaymentService.SAVECHARGE.toString(),
                        saveChargeData.price, saveChargeData.currency, saveChargeData.quantity,
                        saveChargeData.discountAmount, view.getEmail(), saveChargeData.orderClientId.toString(),
                        saveChargeData.activeCode)

            } else {
                view.showNotificationDialog(context.getString(R.string.payment_failed))
            }
        } else {
            view.showNotificationDialog(response.getError()?.getMessage()
                    ?: context.getString(R.string.payment_failed))
        }
    }

    private fun onSaveChargePayment3DError(error: Throwable) {
        view.stopLoadingAnim()
        view.showNotificationDialog(context.getString(R.string.payment_failed))
    }

    /**
     * Creates a Stripe source from the card on the io scheduler. Success goes on to the 3-D Secure
     * check, and failure goes to tokenError's retry dialog.
     */
    private fun getStripeSource(card: Card) {
        val disposable = GetStripeSource(context)
                .execute(card)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            check3DSecure(it)
                        },
                        {
                            tokenError()
                        })

        compositeDisposable.add(disposable)
    }

    /**
     * Assumes a card source, because the cast to SourceCardData throws for any other model. Only
     * "required" opens 3-D Secure; "optional", "unknown" and any other status charge the source id
     * directly.
     */
    private fun check3DSecure(source: Source) {
        when ((source.getSourceTypeModel() as SourceCardData).getThreeDSecureStatus()) {
            "required" -> {
                proceed3D(source)
                Timber.d("threeDStatus=${(source.getSourceTypeModel() as SourceCardData).getThreeDSecureStatus()} id=${source.getId()}")
            }
            "optional" -> {
                Timber.d("threeDStatus=${(source.getSourceTypeModel() as SourceCardData).getThreeDSecureStatus()} id=${source.getId()}")
                proceedPayment(source.getId())
            }
            "unknown" -> {
                Timber.d("threeDStatus=${(source.getSourceTypeModel() as SourceCardData).getThreeDSecureStatus()} id=${source.getId()}")
                proceedPayment(source.getId())
            }
            else -> {
                proceedPayment(source.getId())
                Timber.d("threeDStatus=${(source.getSourceTypeModel() as SourceCardData).getThreeDSecureStatus()} id=${source.getId()}")
            }
        }
    }

    /**
     * Builds the 3-D Secure source synchronously inside fromCallable on the io scheduler. The
     * non-null assertion on price requires onFragmentCreate to have set it.
     */
    private fun proceed3D(source: Source) {
        val threeDSecure = Single.fromCallable {
            GetStripe3DSource.execute(context, source, price!!)
        }.subscribeOn(
                Schedulers.io()
        ).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(
                {
                    onThreeDSourceCreated(it)
                },
                {
                    onThreeDSourceCreateError()
                }
        )

        compositeDisposable.add(threeDSecure)
    }

    /**
     * The source id is null for zero-price orders and for no other path shown here. Every path
     * passes the order id, the session id and the email into the request.
     */
    private fun proceedPayment(id: String? = null) {
        view.startCheckingCardAnim()

        val payment = GetStripeResponse
                .execute(GetPaymentRequest.get(orderId, id, userData.getUserSId(), view.getEmail()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            onPaymentsSuccess(it)
                        },
                        {
                            onPaymentError()
                        })

        compositeDisposable.add(payment)
    }

    /**
     * The source is stored before the redirect check so that onThreeDSuccess can charge it later.
     * Only a non-empty redirect URL opens the 3-D Secure screen, and its outcome returns through
     * the Payment flowable set up in subscribePayment.
     */
    private fun onThreeDSourceCreated(source: Source) {
        threeDSource = source
        val threeDUrl: String? = source.getRedirect().getUrl()
        if (!TextUtils.isEmpty(threeDUrl)) {
            view.stopLoadingAnim()
            view.startThreeDSecureFragment(threeDUrl, orderId, "3d stripe")
        }
    }

    /**
     * The button is enabled again first. Offline, the dialog's retry reruns the full confirm flow;
     * online, a plain payment_failed notice is shown.
     */
    private fun onThreeDSourceCreateError() {
        view.setConfirmButtonEnabled(true)
        if (!isNetworkConnected(context)) {
            view.showNoInternetDialog({ onConfirmButtonClick() }, {})
        } else {
            view.stopLoadingAnim()
            view.showNotificationDialog(context.getString(R.string.payment_failed))
        }
    }

    /**
     * For Stripe payments the confirmation dialog opens whenever the response succeeds, even when
     * orderClientId is null. The price goes through fGetPrice for the purchase event, but
     * unchanged to ddnaUtil.
     */
    private fun onPaymentsSuccess(response: Response) {
        view.stopLoadingAnim()

        if (response.getSuccess()) {
            val data = response.getData()
            val hookResponse = gson.fromJson(data, OrderIdResponse::class.java)

            val orderNumber = hookResponse.orderClientId

            userData.saveInviteCodeDiscountStatus(hookResponse.inviteCodeDiscount)
            userData.saveInviteCodeStatus(hookResponse.inviteCodeStatus)

            view.showConfirmationDialog(orderNumber.toString())
            ImagesSelect.selectedImages.clear()

            if (hookResponse.orderClientId != null) {
                val orderNumber: Int? = hookResponse.orderClientId?.toInt()

                orderNumber?.let {
                    appsFlyerPurchaseEvent(context, hookResponse.currency.toUpperCase(), fGetPrice(hookResponse.price),
                            hookResponse.quantity, hookResponse.token, it.toString())
                    appsFlyerPurchaseCompleted(context)
                }
            }

            ddnaUtil.recordTransactionEvent(hookResponse.token, "STRIPE", hookResponse.price,
                    hookResponse.currency, hookResponse.quantity, hookResponse.discountAmount,
                    view.getEmail(), hookResponse.orderClientId.toString(), hookResponse.activeCode)
        } else {
            // A message from the server takes precedence; without one, the generic error_general
            // text is shown.
            if (response.getError()?.getMessage() != null) {
                view.stopLoadingAnim()
                view.showNotificationDialog(response.getError()?.getMessage().toString())
            } else {
                view.showNotificationDialog(context.getString(R.string.error_general))
            }
        }
    }

    /**
     * A failed charge offers a retry that reruns retryImagesUpload, so it rechecks the images
     * before paying again rather than repeating only the failed call.
     */
    private fun onPaymentError() {
        view.setConfirmButtonEnabled(true)
        view.stopLoadingAnim()
        view.showTryAgainDialog(
                context.getString(R.string.no_internet_connection),
                context.getString(R.string.please_check_your_internet_connection),
                { onTryAgainDialogTryAgainClick() })
    }

    /**
     * A failed source creation uses the same dialog and retry route as a failed charge.
     */
    private fun tokenError() {
        view.setConfirmButtonEnabled(true)
        view.stopLoadingAnim()
        view.showTryAgainDialog(
                context.getString(R.string.no_internet_connection),
                context.getString(R.string.please_check_your_internet_connection),
                { onTryAgainDialogTryAgainClick() })
    }

    /**
     * Reads the flag that changeConfirmAndPayBtnState last set on the view. The error type picks
     * the message: 0 means empty required fields and 1 means invalid ones, as set there.
     */
    private fun validateConfirmAndPayBtnState(): Boolean {
        val isActive = view.isConfirmAndPayBtnActive()
        if (!isActive) {
            view.stopLoadingAnim()
            view.setConfirmButtonEnabled(true)
            when (view.getBillingBtnErrorType()) {
                0 -> {
                    view.showNotificationDialog(context.getString(R.string.please_fill_all_fields))
                }
                1 -> {
                    view.showNotificationDialog(context.getString(R.string.please_check_all_fields))
                }

            }
        }

        return isActive
    }

    /**
     * Requires at least five characters, the "MM/YY" length that createCard slices, before it
     * builds a card to check the date.
     */
    private fun isDateValid(value: String): Boolean {
        if (value.length < 5)
            return false

        return createCard().validateExpiryDate()
    }

    /**
     * Old payment rows are deleted before the payment flowable is subscribed. Otherwise a status
     * left over from an earlier 3-D Secure attempt would be delivered at once and trigger
     * onThreeDPaymentStatus. The subscribe happens in the completion callback to keep that order.
     */
    private fun deletePayment() {
        compositeDisposable.add(Completable.fromAction {
            db.paymentDAO().deleteAll()
        }.subscribeOn(
                Schedulers.io()
        ).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe {
            subscribePayment()
        })
    }

    /**
     * Every emission of the order's Payment row goes to onThreeDPaymentStatus, which is how the
     * 3-D Secure screen reports back.
     */
    private fun subscribePayment() {
        Timber.d("subscribe payment")
        compositeDisposable.add(
                db.paymentDAO().getPaymentFlowableByOrderId(orderId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            onThreeDPaymentStatus(it)
                        }
        )
    }

    /**
     * countryPos 0 maps to StateData.US and 1 to StateData.CA; any other value, null included,
     * falls back to US.
     */
    private fun getStateMap(): Map<String, String> {
        return when (shippingInfo?.getCountryPos()) {
            0 -> StateData.US
            1 -> StateData.CA
            else -> StateData.US
        }
    }

    /**
     * Filled-ness is tested before validity, so the error type reflects the first problem found.
     * For example, if every field is filled but the CVV is "12", the type becomes 1 and the button
     * turns inactive.
     */
    private fun changeConfirmAndPayBtnState() {
        if (!isAllDataFilled()) {
            view.setBillingButtonErrorType(0)
        } else if (!isDataValid()){
            view.setBillingButtonErrorType(1)
        }
        view.setConfirmAndPayBtnActive(isAllDataFilled() && isDataValid())
        view.refreshConfirmAndPayBtnState()
    }

    /**
     * A paid order needs the name, card number, expiry, CVV, email and the address data; a
     * zero-price order needs only a non-empty email.
     */
    private fun isAllDataFilled(): Boolean {
        return if (price == null || price != 0L) {
            when {
                view.getFullName().isEmpty() -> false
                view.getCardNumber().isEmpty() -> false
                view.getExpDate().isEmpty() -> false
                view.getCvv().isEmpty() -> false
                view.getEmail().isEmpty() -> false
                !isAddressDataFilled() -> false
                else -> true
            }
        } else
            view.getEmail().isNotEmpty()
    }

    /**
     * A ticked checkbox counts as filled without reading any address field.
     */
    private fun isAddressDataFilled(): Boolean {
        return when {
            view.isAddressCheckBoxChecked() -> true
            view.getFullAddressText().isEmpty() -> false
            view.getCity().isEmpty() -> false
            view.getZipCode().isEmpty() -> false
            view.getCountry().isEmpty() -> false
            else -> true
        }
    }

    /**
     * Order matters: the expiry format check comes before createCard, so the substring calls in
     * createCard never see malformed text. CVV and name each need at least three characters; a
     * zero-price order checks only the email format.
     */
    private fun isDataValid(): Boolean {
        if (price == null || price != 0L){
            return when {
                !CardUtils.isValidCardNumber(view.getCardNumber()) -> false
                !view.getExpDate().isDateExpiration() || !createCard().validateExpiryDate() -> false
                view.getCvv().length < 3 -> false
                view.getFullName().length < 3 -> false
                !isBillingAddressValid() -> false
                !view.getEmail().isEmail() -> false
                else -> true
            }
        } else {
            return when {
                !view.getEmail().isEmail() -> false
                else -> true
            }
        }
    }

    /**
     * City, zip and country each need at least three characters and their pattern check, while the
     * address needs only isAddress(). A ticked checkbox skips all of these.
     */
    private fun isBillingAddressValid(): Boolean {
        return when {
            view.isAddressCheckBoxChecked() -> true
            !view.getFullAddressText().isAddress() -> false
            view.getCity().length < 3 || !view.getCity().isCity()-> false
            view.getZipCode().length < 3 || !view.getZipCode().isZipCode() -> false
            view.getCountry().length < 3 || !view.getCountry().isCountry()-> false
            else -> true
        }
    }

    /**
     * "success" routes on the row's type, "cancel" only restores the toolbar, and any other
     * status, including an unexpected one, is handled as a failure.
     */
    private fun onThreeDPaymentStatus(payment: Payment) {
        Timber.d("payment$payment")

        when (payment.getStatus()) {
            "success" -> onThreeDSuccess(payment.getType())
            "cancel" -> onThreeDCancel()
            else -> onThreeDFailure()
        }
    }

    /**
     * A cancelled 3-D Secure attempt leaves the spinner and the button as they are and only
     * re-initialises the toolbar.
     */
    private fun onThreeDCancel() {
        view.initToolbar()
    }

    /**
     * Undoes the confirm lock so the user can try again, and reports payment_failed.
     */
    private fun onThreeDFailure() {
        view.stopLoadingAnim()
        view.showNotificationDialog(context.getString(R.string.payment_failed))
        view.setConfirmButtonEnabled(true)
        view.initToolbar()
    }

    /**
     * The type strings must match the ones passed to startThreeDSecureFragment: "3d stripe" in
     * onThreeDSourceCreated and "3d_save_charge" in onSaveChargeDynamic3DSuccess. An unmatched type
     * does nothing.
     */
    private fun onThreeDSuccess(type: String) {
        view.setToolBarText(context.getString(R.string.billing_info))
        // The "3d stripe" case asserts threeDSource is non-null, which holds only when
        // onThreeDSourceCreated has run for this presenter.
        when (type) {
            "3d stripe" -> proceedPayment(threeDSource!!.getId())
            "3d_save_charge" -> proceedSaveChargePayment()
        }
    }

    /**
     * Posts the scroll on handlerUi 300 ms later instead of running it at once, so it runs after
     * the current focus handling has returned.
     */
    private fun scrollLayout(){
        handlerUi.postDelayed({
            view.scrollLayout()
        }, ANIM_DURATION)
    }

    companion object {
        private const val ANIM_DURATION = 300L
    }

    /**
     * The price block is hidden while the keyboard is up and shown again in onKeyboardDown.
     */
    override fun onKeyboardUp() {
        view.setPriceBlockVisibility(false)
    }

    override fun onKeyboardDown() {
        view.setPriceBlockVisibility(true)
    }
}
