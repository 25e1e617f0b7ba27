/*
 * Drives an order summary screen: it picks the shipping country, prices the selected wallpics with
 * any ad sale and invite or promo discount, and asks the server for an order id before moving on
 * to the shipping info screen. onViewCreated builds the invite-code subscription, onResume
 * subscribes to the selected-images streams and fills the country spinner, and onPause disposes
 * every subscription. Country changes set shippingPrice and call setPrices. setPrices writes
 * order.price and order.additionalTilesCount, which requestOrderId then hashes into the request
 * token. Price mismatch and expired discount errors trigger a background login that refreshes
 * stored handbooks and discounts, then re-subscribes the streams on the main thread.
 */
package com.eldetra.mvp.presenters.fragments

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.eldetra.R
import com.eldetra.extensions.appsFlyerOrderDetailsOpen
import com.eldetra.extensions.getDividedImages
import com.eldetra.extensions.getPrice
import com.eldetra.extensions.isNetworkConnected
import com.eldetra.model.DiscountManager
import com.eldetra.model.UserData
import com.eldetra.model.beans.Country
import com.eldetra.model.beans.Image
import com.eldetra.model.beans.Response
import com.eldetra.model.beans.handbooks.SettingsResponse
import com.eldetra.model.beans.handbooks.ShippingResponse
import com.eldetra.model.beans.invitecode.ActiveCode
import com.eldetra.model.beans.login.request.LoginRequest
import com.eldetra.model.beans.login.response.LoginResponse
import com.eldetra.model.beans.payments.Order
import com.eldetra.model.beans.payments.OrderResponse
import com.eldetra.model.beans.payments.UploadImageItem
import com.eldetra.model.constants.DiscountType
import com.eldetra.model.constants.PromoCodeType
import com.eldetra.mvp.views.fragments.OrderDetailsView
import com.eldetra.payments.GetOrderIdRequest
import com.eldetra.payments.GetOrderIdResponse
import com.eldetra.rest.RestApi
import com.eldetra.utils.ImagesSelect
import com.eldetra.utils.KeyGenerator
import com.eldetra.utils.SharedPreferencesUtil
import com.eldetra.utils.StringEncryptor
import com.eldetra.utils.ddna.DdnaUtil
import com.eldetra.utils.rx.RxArrayList
import com.eldetra.utils.rx.subscriptions.InviteCodeStatusSubscription
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.experimental.async
import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult
import timber.log.Timber

/**
 * The view comes through the constructor, while every other dependency is field-injected; reading
 * any lateinit field before injection has run throws UninitializedPropertyAccessException. Helpers
 * built with this presenter (consumers, callbacks, handbook loaders) can reach its internal
 * members, such as mCount, setPrices and login.
 */
class OrderDetailsPresenterImpl @Inject constructor(internal val view: OrderDetailsView) : OrderDetailsPresenter {

    @Inject
    lateinit var api: RestApi

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var handlerUi: Handler

    @Inject
    lateinit var ddnaUtil: DdnaUtil

    @Inject
    lateinit var sharedPreferencesUtil: SharedPreferencesUtil

    @Inject
    lateinit var discountManager: DiscountManager

    @Inject
    lateinit var userData: UserData

    /**
     * Holds only the order id request. onPause calls clear(), which disposes the request but
     * leaves the container usable, so a reply that arrives after pause never reaches the view.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * One Order instance is mutated in place. setPrices writes price and additionalTilesCount,
     * requestOrderId writes time, token and countryCode, and the whole object is sent in the
     * request.
     */
    private val order = Order()

    private var inviteCodeStatusSubscription: InviteCodeStatusSubscription? = null
    private var countDisposable: Disposable? = null
    private var selectedImagesDisposable: Disposable? = null
    /**
     * Percentage for the percent ad sale, used as price * adsDiscount / 100.
     */
    private var adsDiscount: Int = 0
    /**
     * setUiPrices sets this flag or isAdsSaleFixed, never both at once.
     */
    private var isAdsSalePercent = false
    private var isAdsSaleFixed = false
    /**
     * Defaults used until setUiPrices copies priceForOne and minPrice from the settings handbook.
     * minPrice covers the first three wallpics, and each further one costs additionalWallpicPrice.
     */
    private var additionalWallpicPrice = 900
    private var minPrice = 4900
    /**
     * Percentage for the INVITE discount type; it is overwritten from the settings handbook when
     * that handbook has a value.
     */
    private var inviteCodeDiscount = 10
    /**
     * Kept as a Float but truncated with toInt wherever it is added to integer prices.
     */
    private var shippingPrice: Float = 0.0F

    /**
     * Reloaded from userData at the start of each discount pass in setPrices, so a value set from
     * outside lasts only until the next recalculation.
     */
    internal var isInviteCodeSale = false
    /**
     * Number of selected wallpics; setPrices reads it to split the base price from the extras.
     */
    internal var mCount: Int = 0

    /**
     * Only builds the subscription. It is started in onResume and restarted in updateDisposables,
     * so this must run before onResume or the null-safe calls skip it.
     */
    override fun onViewCreated() {
        inviteCodeStatusSubscription = InviteCodeStatusSubscription(
                sharedPreferencesUtil,
                OrderDetailsInviteCodeStatusCallback(this),
                OrderDetailsInviteCodeDiscountStatusCallback(this),
                OrderDetailsAppliedDiscountCodeCallback(this))
    }

    /**
     * The preselected country comes from the first non-empty source: the saved shipping country,
     * then the shipping info, then the user's country. If no spinner entry matches that code, the
     * "US" entry is used. Codes are compared in upper case, so "us" matches "US".
     */
    private fun initCountrySpinner() {
        val countryList = userData.shippingHandbook?.content?.map { Country(it.code, it.name) }
        view.initCountrySpinner(countryList)

        var countryCode = userData.shippingCountryCode
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = userData.shippingInfo?.countryCode ?: countryCode
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = userData.countryCode ?: countryCode
        }

        val foundCountryCode = countryList?.firstOrNull { it.code!!.toUpperCase() == countryCode!!.toUpperCase() }
                ?: countryList?.first { it.code!!.toUpperCase() == "US" }

        val selectedCountryPos = countryList?.indexOf(foundCountryCode)
        selectedCountryPos?.let { view.setCountrySpinnerSelection(it) }

        // Only the shipping label is set here. The shippingPrice field used in totals is set by
        // onCountrySpinner.
        selectedCountryPos?.let { pos ->
            val shippingAmount = userData.shippingHandbook?.content?.get(pos)?.shipping?.amount
            shippingAmount?.let { amount ->
                if (amount != 0) {
                    val totalPrice = "$" + amount.getPrice()
                    view.setShippingPriceTv(totalPrice)
                } else {
                    val totalPrice = context.getString(R.string.free)
                    view.setShippingPriceTv(totalPrice)
                }
            }
        }
    }

    /**
     * Saves the chosen country, updates the shipping label and shippingPrice, then recomputes
     * every total so the new shipping is included. position must index the same handbook content
     * list that initCountrySpinner built the spinner from.
     */
    override fun onCountrySpinner(position: Int) {
        userData.saveShippingCountryCode(view.getCountrySpinnerSelectedItem().code)
        userData.shippingHandbook?.content?.get(position)?.shipping?.let { shippingData ->
            shippingData.amount.let {
                if (it != 0) {
                    val shippingCost = "$".plus(it.getPrice())
                    view.setShippingPriceTv(shippingCost)
                    shippingPrice = it.toFloat()
                } else {
                    val shippingCost = context.getString(R.string.free)
                    view.setShippingPriceTv(shippingCost)
                    shippingPrice = 0.0F
                }
                setPrices()
            }
        }
    }

    /**
     * Estimates arrival as now plus shipping days plus one day. For 5 days that is 6 * 86,400,000
     * = 518,400,000 ms ahead, formatted as a short month and day in the US locale. A missing
     * handbook entry or days value throws NullPointerException.
     */
    override fun onQuestionClick() {
        val shippingDays = userData.shippingHandbook?.content?.get(view.getCountrySpinnerSelectedPosition())?.shipping?.days?.toLong()
                ?: throw NullPointerException()
        // shippingDays is a Long, so the millisecond product is computed in Long arithmetic and
        // does not overflow Int for long shipping periods.
        val shippingPeriodInMillis = (shippingDays + 1) * 24 * 60 * 60 * 1000
        val arrivalDateInMillis = Calendar.getInstance().timeInMillis + shippingPeriodInMillis
        val format = SimpleDateFormat("MMM d", Locale.US)
        val message = String.format(context.resources.getString(R.string.you_will_get_your_wallpics), format.format(arrivalDateInMillis))
        view.showShippingInfoDialog(message)
    }

    /**
     * Splits the images into upload items now and hands them to the success path unchanged, so the
     * next screen gets exactly what was priced. The retry path receives the original image list
     * instead.
     */
    override fun requestOrderId(selectedImages: RxArrayList<Image>) {
        view.startLoadingAnim()

        // Splitting every selected image into its upload items
        val uploadList = selectedImages.flatMapTo(ArrayList<UploadImageItem>()) { it.getDividedImages() }

        // Request time and the MD5 token derived from it
        val accessToken = System.currentTimeMillis().toString()
        // The MD5 input concatenates the user id, a decrypted value, the request time, order.price
        // and order.additionalTilesCount in that order. The last two come from the most recent
        // setPrices. The same time string is stored on the order so the hashed and sent values
        // agree.
        val tokenBuilder = StringBuilder()
        tokenBuilder.append(userData.userSId)
                .append(StringEncryptor.decrypt("uXr8qeEDmpgsPZVbyeLJCe9Ql2oLZMebMDC2UdoacZ2ZdKbK2/oS3bXeaI3gxAaP", userData.protect))
                .append(accessToken)
                .append(order.price)
                .append(order.additionalTilesCount)
        val token = KeyGenerator.hashString("MD5", tokenBuilder.toString())
        order.time = accessToken
        order.token = token
        // Stored in upper case. The !! throws if the selected spinner item has no code.
        order.countryCode = view.getCountrySpinnerSelectedItem().code!!.toUpperCase()

        // The request runs on the io scheduler and its result is handled on the main thread, where
        // the view can be touched. The error callback ignores the throwable and keeps the images
        // for a retry.
        val disposable = GetOrderIdResponse().execute(GetOrderIdRequest.get(order, userData.userSId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> onOrderIdRequestSuccess(response, uploadList) },
                           { onOrderIdRequestError(selectedImages) })
        // Registered so onPause can cancel an unfinished request.
        compositeDisposable.add(disposable)
    }

    /**
     * When offline, the dialog's retry action runs requestOrderId again, which takes a fresh time
     * and token. Cancel does nothing. Any other failure shows the general error.
     */
    internal fun onOrderIdRequestError(selectedImages: RxArrayList<Image>) {
        view.stopLoadingAnim()
        if (!isNetworkConnected(context)) {
            view.showNoInternetDialog({ requestOrderId(selectedImages) }, { })
        } else {
            val message = context.getString(R.string.error_general)
            view.showNotificationDialog(message)
        }
    }

    /**
     * The analytics events fire only when the response carries both totalPrice and photoAmount.
     * Navigation to the shipping screen happens either way, with shipping truncated to Int.
     */
    internal fun onOrderIdRequestSuccess(response: Response, uploadList: ArrayList<UploadImageItem>) {
        view.stopLoadingAnim()
        if (response.success) {
            val orderResponse = gson.fromJson(response.data, OrderResponse::class.java)

            val totalPrice = orderResponse.totalPrice
            if (totalPrice != null) {
                val photoAmount = orderResponse.photoAmount
                if (photoAmount != null) {
                    ddnaUtil.recordPhotosAddedEvent(photoAmount, totalPrice, orderResponse.activeCode)
                    appsFlyerOrderDetailsOpen(context)
                }
            }
            view.startShippingInfoFragment(orderResponse, uploadList, shippingPrice.toInt())

        } else if (response.error?.message != null) {
            // Codes 101 (price mismatch) and 111 (expired discount) also start login in a
            // coroutine without waiting for it. login refreshes handbooks, ads and discounts and
            // posts its UI work back through handlerUi, so the next recalculation can use the new
            // data.
            when (response.error?.code) {
                101 -> {
                    val message = context.getString(R.string.price_not_match)
                    view.showNotificationDialog(message)
                    async { login() }
                }
                111 -> {
                    val message = context.getString(R.string.discount_expired)
                    view.showNotificationDialog(message)
                    async { login() }
                }
                else -> {
                    val message = context.getString(R.string.error_general)
                    view.showNotificationDialog(message)
                }
            }
        } else {
            val message = context.getString(R.string.error_general)
            view.showNotificationDialog(message)
        }
    }

    /**
     * Overwrites countDisposable without disposing the old one, so callers dispose it first, as
     * updateDisposables does. Count emissions reach the consumer on the main thread.
     */
    private fun subscribeCountDisposable() {
        countDisposable = ImagesSelect.selectedImages.asMObservable()
                .observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(OrderDetailsCountConsumer(this))
    }

    /**
     * The base is minPrice for the first three wallpics, plus additionalWallpicPrice for each
     * extra. With the defaults and mCount = 5, that is 2 extras: 4900 + 1800 = 6700. An ad sale is
     * applied next, then an invite or promo discount, then shipping. setMaxCopies(99 - mCount)
     * caps the total at 99.
     */
    internal fun setPrices() {
        view.setMaxCopies(99 - mCount)
        var price = minPrice
        val additionalCopies = mCount - 3
        // One extra uses the singular label; two or more use the plural.
        if (additionalCopies > 0) {
            if (additionalCopies == 1) {
                val tilesCountStr = "$additionalCopies ${context.getString(R.string.additional_wallpic)}"
                view.setAdditionalTilesTv(tilesCountStr)
            } else {
                val tilesCountStr = "$additionalCopies ${context.getString(R.string.additional_wallpics)}"
                view.setAdditionalTilesTv(tilesCountStr)
            }
            // Also stored on the order because the request token hashes this count.
            order.additionalTilesCount = additionalCopies
            val additionalPrice = additionalCopies * additionalWallpicPrice
            val additionalPriceStr = "$" + additionalPrice.getPrice()
            view.setAdditionalTilesPriceTv(additionalPriceStr)
            price += additionalPrice
        } else {
            order.additionalTilesCount = 0
            view.setAdditionalTilesTv(context.getString(R.string.additional_wallpics))
            view.setAdditionalTilesPriceTv(context.getString(R.string.zero_cost))
        }

        isInviteCodeSale = userData.inviteCodeDiscountStatus
        // The crossed-out old price is the undiscounted price plus truncated shipping. It is shown
        // only when some discount applies.
        if (isAdsSalePercent || isInviteCodeSale || isAdsSaleFixed) {
            val totalPurchase = "$" + (price + shippingPrice.toInt()).getPrice()
            view.setOldPriceTv(totalPurchase)

            // A fixed ad sale replaces the price with the ad's own base and per-extra prices,
            // falling back to the regular ones, and shows the difference as the sale. Example: ad
            // prices 3900 and 700, with 2 extras and no code: 3900 + 1400 = 5300, so the sale is
            // 6700 - 5300 = 1400.
            if (isAdsSaleFixed) {
                val fixedProperties = userData.adsData?.fixed
                val defaultPrice = fixedProperties?.minPrice ?: minPrice
                val additionalWallpicDefPrice = fixedProperties?.additionalPrice ?: additionalWallpicPrice
                var defaultAmountWithSale = defaultPrice
                if (!isInviteCodeSale) {
                    if (additionalCopies > 0) {
                        defaultAmountWithSale += additionalWallpicDefPrice * additionalCopies
                    }
                } else {
                    when (userData.discountType) {
                        DiscountType.INVITE -> if (additionalCopies > 0) {
                            defaultAmountWithSale += additionalWallpicDefPrice * additionalCopies
                        }
                        DiscountType.PROMO -> when (userData.promoCodeType) {
                            PromoCodeType.DISCOUNT_PERCENT -> if (additionalCopies > 0) {
                                defaultAmountWithSale += additionalWallpicDefPrice * additionalCopies
                            }
                            // promoCodeValue counts free tiles including the three base ones, so 3
                            // is subtracted, and the free extras are capped at the extras ordered.
                            // The base and the free extras are priced at regular rates so that the
                            // invite step below subtracts exactly them. Example: value 5 with 4
                            // extras gives 2 free, total minPrice + 2*adExtra + 2*regular, which
                            // leaves 2*adExtra after the invite step.
                            PromoCodeType.FREE_TILES -> {
                                defaultAmountWithSale = minPrice
                                var freeTilesCount = userData.promoCodeValue.toInt() - 3
                                if (freeTilesCount >= additionalCopies) {
                                    freeTilesCount = additionalCopies
                                }
                                if (additionalCopies > 0) {
                                    defaultAmountWithSale += (additionalCopies - freeTilesCount) * additionalWallpicDefPrice + freeTilesCount * additionalWallpicPrice
                                }
                            }
                            // Here the value counts only free extras, so the ad base price stays.
                            // Free extras are again priced at the regular rate for the invite step
                            // to remove.
                            PromoCodeType.FREE_ADDITIONAL_TILES -> {
                                var freeTilesCount = userData.promoCodeValue.toInt()
                                if (freeTilesCount >= additionalCopies) {
                                    freeTilesCount = additionalCopies
                                }
                                if (additionalCopies > 0) {
                                    defaultAmountWithSale += (additionalCopies - freeTilesCount) * additionalWallpicDefPrice + freeTilesCount * additionalWallpicPrice
                                }
                            }
                            else -> {
                                defaultAmountWithSale = 0
                            }
                        }
                        else -> {
                            defaultAmountWithSale = 0
                        }
                    }
                }

                // When the difference formats as zero, a hyphen is shown instead of a "-$" amount.
                val adsSale = "-$" + (price - defaultAmountWithSale).getPrice()
                if (adsSale != "-$0") {
                    view.setAdsSalePriceTv(adsSale)
                } else {
                    view.setAdsSalePriceTv(context.getString(R.string.hyphen))
                }
                // From here on the ad price is the working price that the invite step discounts.
                price = defaultAmountWithSale
            } else if (isAdsSalePercent) {
                // The percent is taken from the regular price. For the free-tile promos, only the
                // part the promo leaves payable is discounted. Example: 20% with value 5 and 4
                // extras gives 2 free, so 2*900*20/100 = 360. For FREE_ADDITIONAL_TILES with value
                // 1 and 2 extras: (4900+900)*20/100 = 1160.
                val discountAmount = when {
                    !isInviteCodeSale -> ((price * adsDiscount) / 100.0).roundToInt()
                    else -> when (userData.discountType) {
                        DiscountType.INVITE -> ((price * adsDiscount) / 100.0).roundToInt()
                        DiscountType.PROMO -> when (userData.promoCodeType) {
                            PromoCodeType.DISCOUNT_PERCENT -> ((price * adsDiscount) / 100.0).roundToInt()
                            PromoCodeType.FREE_TILES -> {
                                var freeTilesCount = userData.promoCodeValue.toInt() - 3
                                if (freeTilesCount >= additionalCopies) {
                                    freeTilesCount = additionalCopies
                                }
                                ((additionalCopies - freeTilesCount) * additionalWallpicPrice * adsDiscount / 100.0).roundToInt()
                            }
                            PromoCodeType.FREE_ADDITIONAL_TILES -> {
                                var freeTilesCount = userData.promoCodeValue.toInt()
                                if (freeTilesCount >= additionalCopies) {
                                    freeTilesCount = additionalCopies
                                }
                                ((minPrice + (additionalCopies - freeTilesCount) * additionalWallpicPrice) * adsDiscount / 100.0).roundToInt()
                            }
                            else -> 0
                        }
                        else -> 0
                    }
                }
                val discount = "-$" + discountAmount.getPrice()
                if (discount != "-$0") {
                    view.setAdsSalePriceTv(discount)
                } else {
                    view.setAdsSalePriceTv(context.getString(R.string.hyphen))
                }
                price -= discountAmount
            }

            // Applied after the ad sale, so percentage codes act on the already reduced price.
            // Example: 6700 with no ad sale and a 10% INVITE gives 670 off, leaving 6030. A PROMO
            // percent uses promoCodeValue as the percentage.
            if (isInviteCodeSale) {
                val discountAmount = when (userData.discountType) {
                    DiscountType.INVITE -> ((price * inviteCodeDiscount) / 100.0).roundToInt()
                    DiscountType.PROMO -> when (userData.promoCodeType) {
                        PromoCodeType.DISCOUNT_PERCENT -> {
                            (price * userData.promoCodeValue.toInt() / 100.0).roundToInt()
                        }
                        // Removes the base price and the capped free extras at regular rates,
                        // matching how the fixed-sale branch priced them.
                        PromoCodeType.FREE_TILES -> {
                            var freeTilesCount = userData.promoCodeValue.toInt() - 3
                            if (freeTilesCount >= additionalCopies) {
                                freeTilesCount = additionalCopies
                            }
                            freeTilesCount * additionalWallpicPrice + minPrice
                        }
                        PromoCodeType.FREE_ADDITIONAL_TILES -> {
                            var freeTilesCount = userData.promoCodeValue.toInt()
                            if (freeTilesCount >= additionalCopies) {
                                freeTilesCount = additionalCopies
                            }

                            // Removes only the capped free extras, since this promo leaves the
                            // base price payable.
                            freeTilesCount * additionalWallpicPrice
                        }
                        else -> 0
                    }
                    else -> 0
                }
                val inviteCodePrice = "-$" + discountAmount.getPrice()
                // A plain "-" replaces an amount that formats as zero.
                if (inviteCodePrice == "-$0") {
                    view.setInviteCodePriceTv("-")
                } else {
                    view.setInviteCodePriceTv(inviteCodePrice)
                }
                price -= discountAmount
            }
        } else {
            view.hideOldPriceTv()
        }
        // Shipping is added after every discount, so no percentage ever applies to shipping.
        if (shippingPrice != 0.0F) {
            price += shippingPrice.toInt()
        }
        // The final integer total, hashed into the token by requestOrderId.
        order.price = price

        val totalPrice = "$" + price.getPrice()
        view.setTotalPriceTv(totalPrice)

        // Zero wallpics closes the screen. One or two disable confirm, prompt for the missing
        // count and blank the totals with hyphens, though order.price is still computed. Three or
        // more enable confirm.
        if (mCount == 0) {
            view.closeFragment()
        } else if (mCount > 0 && mCount < 3) {
            view.disableConfirmButton()
            if (mCount == 1) {
                view.setThreeWallpicsTv("1 ".plus(context.getString(R.string.wallpic)))
                view.showAddMoreTv(context.getString(R.string.add).plus(" 2 ").plus(context.getString(R.string.more_order_details)))
            } else if (mCount == 2) {
                view.setThreeWallpicsTv("2 ".plus(context.getString(R.string.wallpics)))
                view.showAddMoreTv(context.getString(R.string.add).plus(" 1 ").plus(context.getString(R.string.more_order_details)))
            }
            view.setAdsSalePriceTv(context.getString(R.string.hyphen))
            view.setTotalPriceTv(context.getString(R.string.hyphen))
            view.showInviteCodeHyphenTv()
            view.hideOldPriceTv()
        } else {
            view.enableConfirmButton()
            view.setThreeWallpicsTv(context.getString(R.string.three_wallpics))
            view.hideAddMoreTv()
            view.hideInviteCodeHyphenTv()
        }
    }


    /**
     * Loads pricing settings and ad sale state into fields. setPrices uses whatever these hold
     * when it runs. An ad applies if it is permanent or the current time is strictly between begin
     * and end. A fixed sale takes precedence over a percent sale.
     */
    internal fun setUiPrices() {
        inviteCodeDiscount = userData.settingsHandbook?.content?.discount ?: inviteCodeDiscount

        userData.adsData?.let { adsData ->
            val timeStampInSeconds = System.currentTimeMillis() / 1000
            if (adsData.permanent || (!adsData.permanent && adsData.begin < timeStampInSeconds && timeStampInSeconds < adsData.end)) {
                adsData.sale?.let { view.setAdsSaleTv(it) }
                if (adsData.fixed != null) {
                    isAdsSalePercent = false
                    isAdsSaleFixed = true
                } else if (adsData.percent != null) {
                    isAdsSalePercent = true
                    isAdsSaleFixed = false
                    adsData.percent?.let { adsDiscount = it.amount }
                }
            } else {
                isAdsSalePercent = false
                isAdsSaleFixed = false
                view.hideAdsSaleTvs()
            }
        } ?: let {
            isAdsSalePercent = false
            isAdsSaleFixed = false
            view.hideAdsSaleTvs()
        }

        // The settings minPrice replaces the default before the three-wallpic price label is
        // shown. Without settings, the current value is shown.
        userData.settingsHandbook?.content?.let { content ->
            content.minPrice.apply {
                minPrice = this
                val amount = "$" + minPrice.getPrice()
                view.setThreeWallpicsPriceTv(amount)
            }
        } ?: let {
            val amount = "$" + minPrice.getPrice()
            view.setThreeWallpicsPriceTv(amount)
        }
        userData.settingsHandbook?.content?.let { content ->
            additionalWallpicPrice = content.priceForOne
        }
    }

    /**
     * Disposes both streams before subscribing them again, so there are never two live
     * subscriptions. A fresh subscription starts processing again with the data login just saved.
     */
    private fun updateDisposables() {
        countDisposable?.dispose()
        inviteCodeStatusSubscription?.dispose()
        subscribeCountDisposable()
        inviteCodeStatusSubscription?.subscribe()
    }

    /**
     * These loaders are invoked in login, and their results are awaited one after another.
     */
    private val getReviewsHandbook = ReviewsHandbookAsync(this)

    private val getSettingsHandbook = SettingsHandbookAsync(this)

    private val getShippingHandBook = ShippingHandbookAsync(this)

    /**
     * Returns without a request when userSId is null. Each handbook is fetched again only when its
     * version differs from the stored one. A null versions object counts as different unless the
     * stored version is also null. Every UI effect goes through handlerUi because this coroutine
     * is not on the main thread.
     */
    internal suspend fun login() {
        api.login(LoginRequest(userData.userSId ?: return, "1.3.3")).let {
            val response = it.awaitResult()
            when (response) {
                is Result.Ok -> {
                    val body = response.value
                    if (body.success) {
                        val loginResponse = gson.fromJson(body.data, LoginResponse::class.java)
                        val versions = loginResponse.handbooksVersions
                        if (versions?.reviews != userData.reviewsVersion) {
                            getReviewsHandbook().await()
                        }
                        if (versions?.settings != userData.settingsVersion) {
                            getSettingsHandbook().await()
                        }
                        if (versions?.shipping != userData.shippingVersion) {
                            getShippingHandBook().await()
                        }
                        userData.saveAdsData(loginResponse.ads)

                        // Saving notifications about used invite codes
                        loginResponse.notifications?.forEach { notification ->
                            when (notification.type) {
                                "used_invite" -> notification.id?.let { userData.saveFriendUsedCodeNotification(it) }
                            }
                        }

                        // With no active code, the stored invite discount status is turned off and
                        // the invite status is reset to 0.
                        val activeCode: ActiveCode? = loginResponse.activeCode
                        if (activeCode != null) {
                            discountManager.saveDiscount(activeCode)
                        } else {
                            userData.saveInviteCodeDiscountStatus(false)
                            userData.saveInviteCodeStatus(0)
                        }
                        // Back on the main thread, and only while the screen is resumed.
                        handlerUi.post { if (selectedImagesDisposable?.isDisposed == false) updateDisposables() }
                    } else {
                        handlerUi.post {
                            view.showNotificationDialog(context.getString(R.string.error_general))
                        }
                    }
                }
                is Result.Error -> {
                    handlerUi.post {
                        view.showNotificationDialog(context.getString(R.string.error_general))
                    }
                    Timber.d("HTTP error: " + response.response.message())
                }
                is Result.Exception -> {
                    handlerUi.post {
                        view.showNotificationDialog(context.getString(R.string.error_general))
                    }
                    Timber.d(response.exception.toString())
                }
                else -> {
                    handlerUi.post {
                        view.showNotificationDialog(context.getString(R.string.error_general))
                    }
                    Timber.d("Something went wrong, please try again later.")
                }
            }
        }
    }

    /**
     * Subscribes the selected-images and count streams on the main thread, starts the invite-code
     * subscription and preselects the country.
     */
    override fun onResume() {
        selectedImagesDisposable = ImagesSelect.selectedImages.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(OrderDetailsSelectedImagesConsumer(this))
        subscribeCountDisposable()
        inviteCodeStatusSubscription?.subscribe()
        initCountrySpinner()
    }

    /**
     * Disposing selectedImagesDisposable also marks the screen as paused, which login checks
     * before re-subscribing.
     */
    override fun onPause() {
        compositeDisposable.clear()
        inviteCodeStatusSubscription?.dispose()
        selectedImagesDisposable?.dispose()
        countDisposable?.dispose()
    }
}
