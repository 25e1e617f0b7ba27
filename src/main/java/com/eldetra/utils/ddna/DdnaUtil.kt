/*
 * Sends analytics events for the current user to the deltaDNA SDK. The class is built by injection
 * with a Context and the shared UserData. initializeAndStart configures the SDK, starts it and
 * registers the device for its push notifications. Each record method then builds an event with a
 * builder from DdnaEventUtil, passing one of the private event names and the same UserData, and
 * hands it to DDNA.instance().recordEvent. The record methods reach the SDK through
 * DDNA.instance(), so initializeAndStart has to run before any of them.
 */
package com.eldetra.utils.ddna

import android.app.Application
import android.content.Context
import com.deltadna.android.sdk.DDNA
import com.deltadna.android.sdk.notifications.DDNANotifications
import com.eldetra.model.UserData
import com.eldetra.model.beans.invitecode.ActiveCode
import com.eldetra.utils.ddna.DdnaEventUtil.*
import javax.inject.Inject

class DdnaUtil @Inject constructor(private val context: Context,
                                   private val userData: UserData) {

    /**
     * Event names are private, so callers can pick an event only through the record methods. The
     * public keys are not read by the code in this class.
     */
    companion object {
        const val AAID = "advertisingID"
        const val AF_ATTR_ACQ_CHANNEL = "acquisitionChannel"
        const val AF_ATTR_AGENCY = "afAttrAgency"
        const val AF_ATTR_CAMPAIGN = "afAttrCampaign"
        const val AF_ATTR_MEDIA_SOURCE = "afAttrMediaSource"
        const val AF_ATTR_STATUS = "afAttrStatus"
        const val AMOUNTS_PHOTOS_BOUGHT = "amountPhotosBought"
        const val CITY = "city"
        const val CLIENT_VERSION = "clientVersion"
        const val COMMENTS = "comments"
        const val COUNTRY = "country"
        const val DEVICE_NAME = "deviceName"
        const val DISCOUNT_RATE = "discountRate"
        const val EMAIL = "email"
        const val ERROR_MESSAGE = "errorMessage"
        /**
         * Each event name below is the name passed to an event builder. Most are used by exactly
         * one record method.
         */
        private const val EVENT_ADJUST_WALLPICS_OPENED = "adjustWallpicsOpened"
        private const val EVENT_CREATE_WALLPICS_PRESSED = "createWallpicsPressed"
        private const val EVENT_CREDIT_CARD_ADDED = "creditCardAdded"
        private const val EVENT_INVITE_CODE_ENTERED = "inviteCodeEntered"
        private const val EVENT_INVITE_CODE_SHARED = "inviteCodeShared"
        private const val EVENT_INVITE_CODE_SHOWN = "inviteCodeShown"
        private const val EVENT_PHOTOS_ADDED = "photosAdded"
        private const val EVENT_PROMO_PHOTO_WATCHED = "promoPhotoWatched"
        private const val EVENT_QUALITY_WARNING_POPUP_SHOWN = "qualityWarningPopupShown"
        private const val EVENT_SESSION_END = "sessionEnd"
        private const val EVENT_SESSION_ERROR = "sessionError"
        private const val EVENT_SESSION_FIRST_SCREEN = "sessionFirstScreen"
        private const val EVENT_SESSION_FIRST_START = "sessionFirstStart"
        private const val EVENT_SESSION_START = "sessionStart"
        private const val EVENT_SHIPPING_INFO_ADDED = "shippingInfoAdded"
        private const val EVENT_SIDE_MENU_OPENED = "sideMenuOpened"
        private const val EVENT_TRANSACTION = "transaction"
        private const val EVENT_VIDEO_ENDED = "promoVideoEnded"
        private const val EVENT_VIDEO_STARTED = "promoVideoStarted"
        const val FULL_ADDRESS = "fullAddress"
        const val FULL_NAME = "fullName"
        const val INVITE_CODE = "inviteCode"
        const val INVITE_CODE_CAMPAIGN = "inviteCodeCampaign"
        const val INVITE_CODE_DISCOUNT = "inviteCodeDiscount"
        const val INVITE_CODE_FREE_BOARDS = "inviteCodeFreeBoards"
        const val IP_ADDRESS = "ipAddress"
        const val MENU_OPTION_NAME = "menuOptionName"
        const val ORDER_ID = "orderID"
        const val OS = "operatingSystem"
        const val OS_VERSION = "operatingSystemVersion"
        const val PHONE_NUMBER = "phoneNumber"
        const val PHOTO_AMOUNT = "photoAmount"
        const val PHOTO_TOTAL_PRICE = "photoTotalPrice"
        const val PRODUCTS_RECEIVED = "productsReceived"
        const val PRODUCTS_SPENT = "productsSpent"
        const val PRODUCT_ID = "productID"
        const val SHIPPING_COUNTRY = "shippingCountry"
        const val STATE = "state"
        const val TRANSACTION_ID = "transactionID"
        const val TRANSACTION_NAME = "transactionName"
        const val TRANSACTION_SERVER = "transactionServer"
        const val TRANSACTION_TYPE = "transactionType"
        const val USER_ID = "userID"
        const val USER_LANGUAGE = "userLanguage"
        const val USER_LOCALE = "userLocale"
        const val USER_SID = "backendUserID"
        const val VIDEO_PLAYED_DURATION = "videoPlayedDuration"
        const val ZIP_CODE = "zipCode"
    }

    /**
     * Builds a Configuration from the Application, an environment key and the collect and engage
     * endpoints. It sets the user id from userData.userId via toString and sets the client
     * version. It then attaches userData.pushToken as the registration id and starts the SDK,
     * keeping the instance that startSdk returns.
     */
    fun initializeAndStart() {
        // The cast throws ClassCastException unless the injected Context is the Application
        // itself.
        val ddna = DDNA.initialise(DDNA.Configuration(context as Application, "DDNA_ENVIRONMENT_KEY_PLACEHOLDER", "https://collect11712sltrm.deltadna.net/collect/api", "https://engage11712sltrm.deltadna.net")
                .userId(userData.userId.toString())
                .clientVersion("1.3.3"))
                .setRegistrationId(userData.pushToken)
                .startSdk()

        // Queued events are uploaded in the background every five seconds.
        ddna.settings.setBackgroundEventUploadRepeatRateSeconds(5)
        DDNANotifications.register(context) //registers device for receiving push notifications sent by delta dna
    }

    /**
     * Shares the sessionStartEvent builder with recordSessionStartEvent and differs only in the
     * event name. These two methods are the only ones that pass the Context to a builder.
     */
    fun recordSessionFirstStartEvent() {
        DDNA.instance().recordEvent(sessionStartEvent(context, EVENT_SESSION_FIRST_START, userData))
    }

    fun recordSessionStartEvent() {
        DDNA.instance().recordEvent(sessionStartEvent(context, EVENT_SESSION_START, userData))
    }

    /**
     * Uses the firstScreenEvent builder, which receives only the event name and UserData.
     */
    fun recordSessionFirstScreenEvent() {
        DDNA.instance().recordEvent(firstScreenEvent(EVENT_SESSION_FIRST_SCREEN, userData))
    }

    /**
     * The generic event builder takes only a name and UserData, so this event carries no extra
     * value. The same builder serves the promo photo, quality warning, adjust, create pressed and
     * session end events.
     */
    fun recordPromoVideoStartedEvent() {
        DDNA.instance().recordEvent(event(EVENT_VIDEO_STARTED, userData))
    }

    /**
     * videoPlayedDuration is forwarded unchanged to the videoPromoEnded builder.
     */
    fun recordPromoVideoEndedEvent(videoPlayedDuration: Int) {
        DDNA.instance().recordEvent(videoPromoEnded(EVENT_VIDEO_ENDED, userData, videoPlayedDuration))
    }

    fun recordCreateWallpicsPressedEvent() {
        DDNA.instance().recordEvent(event(EVENT_CREATE_WALLPICS_PRESSED, userData))
    }

    /**
     * activeCode may be null here and is passed to photosAdded as it is. Any null handling is left
     * to that builder.
     */
    fun recordPhotosAddedEvent(photoAmount: Int, photoTotalPrice: Int, activeCode: ActiveCode?) {
        DDNA.instance().recordEvent(photosAdded(EVENT_PHOTOS_ADDED, userData, photoAmount, photoTotalPrice, activeCode))
    }

    /**
     * The email is passed to the builder before userData, unlike most other calls here.
     */
    fun recordCreditCardAddedEvent(email: String) {
        DDNA.instance().recordEvent(creditCardAdded(EVENT_CREDIT_CARD_ADDED, email, userData))
    }

    fun recordShippingInfoAddedEvent() {
        DDNA.instance().recordEvent(shippingInfoAdded(EVENT_SHIPPING_INFO_ADDED, userData))
    }

    /**
     * Unlike the photo and transaction events, this method requires a non-null ActiveCode.
     */
    fun recordInviteCodeEnteredEvent(activeCode: ActiveCode) {
        DDNA.instance().recordEvent(inviteCodeEntered(EVENT_INVITE_CODE_ENTERED, userData, activeCode))
    }

    fun recordInviteCodeSharedEvent() {
        DDNA.instance().recordEvent(inviteCodeShared(EVENT_INVITE_CODE_SHARED, userData))
    }

    fun recordPromoPhotoWatchedEvent() {
        DDNA.instance().recordEvent(event(EVENT_PROMO_PHOTO_WATCHED, userData))
    }

    /**
     * menuOption becomes the menu option value of the sideMenuOpened event.
     */
    fun recordSideMenuOpenedEvent(menuOption: String) {
        DDNA.instance().recordEvent(sideMenuOpened(EVENT_SIDE_MENU_OPENED, userData, menuOption))
    }

    fun recordQualityWarningPopupShownEvent() {
        DDNA.instance().recordEvent(event(EVENT_QUALITY_WARNING_POPUP_SHOWN, userData))
    }

    /**
     * Records the adjustWallpicsOpened event through the generic builder.
     */
    fun recordAdjustWallpicsOpenedShownEvent() {
        DDNA.instance().recordEvent(event(EVENT_ADJUST_WALLPICS_OPENED, userData))
    }

    /**
     * Sends no session data beyond what the generic builder takes from UserData.
     */
    fun recordSessionEndEvent() {
        DDNA.instance().recordEvent(event(EVENT_SESSION_END, userData))
    }

    /**
     * The error text is forwarded to the sessionError builder together with the event name.
     */
    fun recordSessionErrorEvent(errorMessage: String) {
        DDNA.instance().recordEvent(sessionError(EVENT_SESSION_ERROR, userData, errorMessage))
    }

    /**
     * currencyAmount and photoAmount are Ints. discountAmount, email, orderClientId and activeCode
     * may be null and are forwarded unchanged.
     */
    fun recordTransactionEvent(transactionId: String,
                              transactionServer: String,
                              currencyAmount: Int,
                              currencyType: String,
                              photoAmount: Int,
                              discountAmount: String?,
                              email: String?,
                              orderClientId: String?,
                              activeCode: ActiveCode?) {
        // The arguments are positional and several adjacent ones share a type, such as
        // transactionId and transactionServer. Reordering them would still compile but would send
        // swapped values.
        DDNA.instance().recordEvent(transaction(EVENT_TRANSACTION,
                userData,
                transactionId,
                transactionServer,
                currencyAmount,
                currencyType,
                photoAmount,
                discountAmount,
                email,
                orderClientId,
                activeCode))
    }

}
