/*
 * Builds deltaDNA analytics Event objects for the app's tracked actions and returns them. Every
 * builder starts from event(), which fills the shared parameters from UserData: device, language
 * and attribution. Each builder then chains its own parameters onto that same Event through
 * putParam. photosAdded, inviteCodeEntered and transaction repeat one block that maps an
 * ActiveCode's promo details onto the inviteCode parameters. All builders are static and
 * package-private.
 */
package com.eldetra.utils.ddna;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.deltadna.android.sdk.Event;
import com.deltadna.android.sdk.Product;
import com.eldetra.model.UserData;
import com.eldetra.model.beans.appsflyer.AppsFlyerAttr;
import com.eldetra.model.beans.invitecode.ActiveCode;
import com.eldetra.model.beans.payments.ShippingInfo;
import com.eldetra.model.constants.DiscountType;
import com.eldetra.model.constants.PromoCodeType;

import java.util.Locale;

/**
 * Holds no state; each method builds a fresh Event and returns it.
 */
public class DdnaEventUtil {

    /*
    * Most reusable event. Created as template for a parameters, that
    * mostly are always send with other events.
     */
    static Event event(String eventName, UserData userData) {
        // appsFlyerAttr may be null, and every attribution parameter below is guarded on it;
        // afAttrStatus is then put as null. When the object is present, its status is upper-cased
        // without a null check, so the status must be non-null whenever the object exists or
        // toUpperCase throws.
        AppsFlyerAttr appsFlyerAttr = userData.getAppsflyerAttr();
        Event event =
                new Event<>(eventName)
                        .putParam("advertisingID", userData.getAAID())
                        .putParam(
                                "afAttrStatus",
                                (appsFlyerAttr != null ? appsFlyerAttr.getStatus().toUpperCase() : null))
                        .putParam("clientVersion", "1.3.3")
                        .putParam("operatingSystem", "ANDROID")
                        .putParam("userLanguage", Locale.getDefault().getLanguage())
                        .putParam("deviceName", Build.MODEL);

        // Campaign and media source are copied upper-cased for organic and non-organic users
        // alike. They are skipped when missing or when the value is the literal text NULL in any
        // case, such as "null".
        if (appsFlyerAttr != null
                && appsFlyerAttr.getCampaign() != null
                && !appsFlyerAttr.getCampaign().equalsIgnoreCase("NULL"))
            event.putParam("afAttrCampaign", appsFlyerAttr.getCampaign().toUpperCase());
        if (appsFlyerAttr != null
                && appsFlyerAttr.getMediaSource() != null
                && !appsFlyerAttr.getMediaSource().equalsIgnoreCase("NULL"))
            event.putParam("afAttrMediaSource", appsFlyerAttr.getMediaSource().toUpperCase());
        // Unlike campaign and media source, the agency is left out whenever the status is ORGANIC.
        if (appsFlyerAttr != null
                && appsFlyerAttr.getAgency() != null
                && !appsFlyerAttr.getStatus().equalsIgnoreCase("ORGANIC")
                && !appsFlyerAttr.getAgency().equalsIgnoreCase("NULL"))
            event.putParam("afAttrAgency", appsFlyerAttr.getAgency().toUpperCase());

        // acquisitionChannel is always set. A non-organic user with media source "partner" gets
        // PARTNER. No attribution, ORGANIC status, a null media source or the text NULL all fall
        // back to ORGANIC.
        if (appsFlyerAttr != null
                && appsFlyerAttr.getMediaSource() != null
                && !appsFlyerAttr.getStatus().equalsIgnoreCase("ORGANIC")
                && !appsFlyerAttr.getMediaSource().equalsIgnoreCase("NULL"))
            event.putParam("acquisitionChannel", appsFlyerAttr.getMediaSource().toUpperCase());
        else event.putParam("acquisitionChannel", "ORGANIC");

        return event;
    }

    /*
    * Session start: adds the Wi-Fi IP address, OS version and user locale.
     */
    static Event sessionStartEvent(Context context, String eventName, UserData userData) {
        // The Wi-Fi service is looked up through the application context. A null manager or null
        // connection info leaves ip at 0, which formats as 0.0.0.0.
        WifiManager wm =
                (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm != null ? wm.getConnectionInfo() : null;
        int ip = wifiInfo != null ? wifiInfo.getIpAddress() : 0;
        // getIpAddress packs the first octet into the lowest byte, so the bytes are read from low
        // to high: 0x0100A8C0 gives 192.168.0.1. Masking each shift with 0xff keeps the
        // sign-extending >> on a negative int from leaking extra bits.
        String ipString =
                String.format(
                        "%d.%d.%d.%d",
                        (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));

        // The session parameters are chained after the shared ones. userLocale holds the full
        // locale string, such as en_US, whereas userLanguage from event() holds only en.
        return event(eventName, userData)
                .putParam("ipAddress", ipString)
                .putParam("operatingSystemVersion", Build.VERSION.RELEASE)
                .putParam("userLocale", Locale.getDefault().toString());
    }

    /*
    * First screen: adds the user's invite code.
     */
    static Event firstScreenEvent(String eventName, UserData userData) {
        // inviteCode here is the user's own code from UserData, not an entered ActiveCode.
        return event(eventName, userData).putParam("inviteCode", userData.getInviteCode());
    }

    /*
    * Video promo ended: adds how long the video was played.
     */
    static Event videoPromoEnded(String eventName, UserData userData, int videoPlayedDuration) {
        // videoPlayedDuration is passed through unchanged; its unit is whatever the caller
        // measured.
        return event(eventName, userData).putParam("videoPlayedDuration", videoPlayedDuration);
    }

    /*
    * Photos added: amount, total price, shipping country and the active code, if any.
    */
    static Event photosAdded(
            String eventName,
            UserData userData,
            int photoAmount,
            int photoTotalPrice,
            ActiveCode activeCode) {
        // country comes from the shipping country code and is upper-cased. UserData must therefore
        // hold one before this is called, or toUpperCase throws.
        Event event =
                event(eventName, userData)
                        .putParam("photoAmount", photoAmount)
                        .putParam("photoTotalPrice", photoTotalPrice)
                        .putParam("country", userData.getShippingCountryCode().toUpperCase());
        // With no active code, the event carries only the shared parameters plus amount, price and
        // country. Any code type sets inviteCode, but campaign and value parameters are added only
        // for PROMO codes.
        if (activeCode != null) {
            event.putParam("inviteCode", activeCode.getCode());

            // The three discount-type checks are separate ifs, not else-if. A promo type that
            // matches none of them adds only inviteCodeCampaign.
            if (activeCode.getType().equals(DiscountType.INSTANCE.getPROMO())) {
                event.putParam("inviteCodeCampaign", activeCode.getPromo().getCampaignName());

                if (activeCode
                        .getPromo()
                        .getDiscountType()
                        .equals(PromoCodeType.INSTANCE.getDISCOUNT_PERCENT())) {
                    event.putParam("inviteCodeDiscount", Float.valueOf(activeCode.getPromo().getValue()));
                }
                // FREE_ADDITIONAL_TILES and FREE_TILES both report under inviteCodeFreeBoards as
                // an integer. Only DISCOUNT_PERCENT is sent as a float.
                if (activeCode
                        .getPromo()
                        .getDiscountType()
                        .equals(PromoCodeType.INSTANCE.getFREE_ADDITIONAL_TILES())) {
                    event.putParam("inviteCodeFreeBoards", Integer.valueOf(activeCode.getPromo().getValue()));
                }
                if (activeCode
                        .getPromo()
                        .getDiscountType()
                        .equals(PromoCodeType.INSTANCE.getFREE_TILES())) {
                    event.putParam("inviteCodeFreeBoards", Integer.valueOf(activeCode.getPromo().getValue()));
                }
            }
        }
        return event;
    }

    /*
    * Shipping information: every field that is set and not "NULL".
      */
    static Event shippingInfoAdded(String eventName, UserData userData) {
        // The shared parameters are always present, so a null ShippingInfo yields an event with
        // only those.
        Event event = event(eventName, userData);
        ShippingInfo shippingInfo = userData.getShippingInfo();
        if (shippingInfo != null) {
            String classShipNameFullName = shippingInfo.getFullName();
            String classShipFullAddress = shippingInfo.getFullAddress();
            String classShipCity = shippingInfo.getCity();
            String classShipState = shippingInfo.getState();
            String classShipZipCode = shippingInfo.getZipCode();
            String classShipCountry = shippingInfo.getCountry();
            String classShipComments = shippingInfo.getComments();
            String classShipPhone = shippingInfo.getPhone();
            // TextUtils.isEmpty covers both null and the empty string, and the text NULL in any
            // case also counts as absent, so each field is added only when it holds a real value.
            // Values are sent as stored and not upper-cased, unlike the country in photosAdded.
            if (!TextUtils.isEmpty(classShipNameFullName) && !classShipNameFullName.equalsIgnoreCase("NULL")) {
                event.putParam("fullName", shippingInfo.getFullName());
            }
            if (!TextUtils.isEmpty(classShipFullAddress) && !classShipFullAddress.equalsIgnoreCase("NULL")) {
                event.putParam("fullAddress", shippingInfo.getFullAddress());
            }
            if (!TextUtils.isEmpty(classShipCity) && !classShipCity.equalsIgnoreCase("NULL")) {
                event.putParam("city", classShipCity);
            }
            if (!TextUtils.isEmpty(classShipState) && !classShipState.equalsIgnoreCase("NULL")) {
                event.putParam("state", classShipState);
            }
            if (!TextUtils.isEmpty(classShipZipCode) && !classShipZipCode.equalsIgnoreCase("NULL")) {
                event.putParam("zipCode", classShipZipCode);
            }
            if (!TextUtils.isEmpty(classShipCountry) && !classShipCountry.equalsIgnoreCase("NULL")) {
                event.putParam("country", classShipCountry);
            }
            if (!TextUtils.isEmpty(classShipComments) && !classShipComments.equalsIgnoreCase("NULL")) {
                event.putParam("comments", classShipComments);
            }
            if (!TextUtils.isEmpty(classShipPhone) && !classShipPhone.equalsIgnoreCase("NULL")) {
                event.putParam("phoneNumber", classShipPhone);
            }
        }
        return event;
    }

    /*
    * Payment data added: adds the account email.
     */
    static Event creditCardAdded(String eventName, String email, UserData userData) {
        // email is passed in by the caller rather than read from UserData, and it is not checked
        // here.
        return event(eventName, userData).putParam("email", email);
    }

    /*
    * Invite code entered: adds the active code and its promo details, if any.
    * */
    static Event inviteCodeEntered(String eventName, UserData userData, ActiveCode activeCode) {
        // Uses the same inviteCode mapping as photosAdded but adds no photo or country parameters,
        // so it needs no shipping country.
        Event event = event(eventName, userData);
        if (activeCode != null) {
            event.putParam("inviteCode", activeCode.getCode());

            if (activeCode.getType().equals(DiscountType.INSTANCE.getPROMO())) {
                event.putParam("inviteCodeCampaign", activeCode.getPromo().getCampaignName());

                if (activeCode
                        .getPromo()
                        .getDiscountType()
                        .equals(PromoCodeType.INSTANCE.getDISCOUNT_PERCENT())) {
                    event.putParam("inviteCodeDiscount", Float.valueOf(activeCode.getPromo().getValue()));
                }
                if (activeCode
                        .getPromo()
                        .getDiscountType()
                        .equals(PromoCodeType.INSTANCE.getFREE_ADDITIONAL_TILES())) {
                    event.putParam("inviteCodeFreeBoards", Integer.valueOf(activeCode.getPromo().getValue()));
                }
                if (activeCode
                        .getPromo()
                        .getDiscountType()
                        .equals(PromoCodeType.INSTANCE.getFREE_TILES())) {
                    event.putParam("inviteCodeFreeBoards", Integer.valueOf(activeCode.getPromo().getValue()));
                }
            }
        }
        return event;
    }

    /*
    * Invite code shared: adds the user's invite code.
    * */
    static Event inviteCodeShared(String eventName, UserData userData) {
        // Same payload as firstScreenEvent; only the event name the caller passes differs.
        return event(eventName, userData).putParam("inviteCode", userData.getInviteCode());
    }

    /*
    * Side menu opened: adds the selected menu option.
    * */
    static Event sideMenuOpened(String eventName, UserData userData, String selectionName) {
        // selectionName is upper-cased, so it must be non-null.
        return event(eventName, userData).putParam("menuOptionName", selectionName.toUpperCase());
    }

    /**
     * Session error: adds the caller's reason unchanged as errorMessage.
     */
    static Event sessionError(String eventName, UserData userData, String reason) {
        return event(eventName, userData).putParam("errorMessage", reason);
    }

    /*
    *  Monetized transaction. Consists of:
    *   transaction id, server, name and type (SALE when ads data is present, else PURCHASE)
    *   products spent -> real currency code and amount
    *   products received -> (PHOTOS, 1)
    *   amount of photos bought -> int
    *   discount rate -> float
    *   account email -> String
    *   orderID -> String
    *   shippingCountry -> String
    *   if a code is active:
    *     inviteCode -> String
    *     inviteCodeCampaign -> String (promo codes)
    *     inviteCodeDiscount -> float (optional)
    *     inviteCodeFreeBoards -> int (optional)
    * */
    static Event transaction(
            String eventName,
            UserData userData,
            String transactionID,
            String transactionServer,
            int amount,
            String code,
            int countBought,
            String discountRate,
            String email,
            String orderId,
            ActiveCode activeCode) {

        // Any non-null ads data marks the transaction as SALE; without it the type is PURCHASE.
        String transactionType = userData.getAdsData() != null ? "SALE" : "PURCHASE";

        // Product and transaction names are fixed. productsReceived always records a single PHOTOS
        // item whatever countBought is, and countBought goes separately into amountPhotosBought.
        // The currency code is upper-cased, so "eur" becomes EUR, and amount goes into the
        // real-currency product unchanged. discountRate arrives as text and is parsed with
        // Float.valueOf, so "0.15" becomes 0.15f, while a null or non-numeric string throws before
        // any event is returned. shippingCountry needs a non-null country code, as in photosAdded.
        Event event =
                event(eventName, userData)
                        .putParam("productID", "BUYING PHOTOS")
                        .putParam("transactionID", transactionID)
                        .putParam("transactionName", "BUYING PHOTOS")
                        .putParam("transactionServer", transactionServer)
                        .putParam("transactionType", transactionType)
                        .putParam("productsSpent", new Product().setRealCurrency(code.toUpperCase(), amount))
                        .putParam("productsReceived", new Product().addItem("PHOTOS", "PHOTOS", 1))
                        .putParam("amountPhotosBought", countBought)
                        .putParam("discountRate", Float.valueOf(discountRate))
                        .putParam("email", email)
                        .putParam("orderID", orderId)
                        .putParam("shippingCountry", userData.getShippingCountryCode().toUpperCase());

        // This active-code block is the same as in photosAdded and inviteCodeEntered, so any
        // change to the mapping has to be made in all three.
        if (activeCode != null) {
            event.putParam("inviteCode", activeCode.getCode());

            if (activeCode.getType().equals(DiscountType.INSTANCE.getPROMO())) {
                event.putParam("inviteCodeCampaign", activeCode.getPromo().getCampaignName());

                if (activeCode
                        .getPromo()
                        .getDiscountType()
                        .equals(PromoCodeType.INSTANCE.getDISCOUNT_PERCENT())) {
                    event.putParam("inviteCodeDiscount", Float.valueOf(activeCode.getPromo().getValue()));
                }
                if (activeCode
                        .getPromo()
                        .getDiscountType()
                        .equals(PromoCodeType.INSTANCE.getFREE_ADDITIONAL_TILES())) {
                    event.putParam("inviteCodeFreeBoards", Integer.valueOf(activeCode.getPromo().getValue()));
                }
                if (activeCode
                        .getPromo()
                        .getDiscountType()
                        .equals(PromoCodeType.INSTANCE.getFREE_TILES())) {
                    event.putParam("inviteCodeFreeBoards", Integer.valueOf(activeCode.getPromo().getValue()));
                }
            }
        }

        return event;
    }
}
