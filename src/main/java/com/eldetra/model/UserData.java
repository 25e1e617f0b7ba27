/*
 * Wraps one private SharedPreferences file with a getter and setter per key. Strings and objects
 * go through putString, which removes the key on null, so each getter falls back to its default.
 * Objects are stored as Gson JSON and read back by getObject, and handbook versions are stored as
 * ints through putVersion and getVersion. All writes use apply, so they reach memory at once and
 * disk later. clearAllValue empties the whole file at once.
 */
package com.eldetra.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldetra.model.beans.appsflyer.AppsFlyerAttr;
import com.eldetra.model.beans.handbooks.ReviewsResponse;
import com.eldetra.model.beans.handbooks.SettingsResponse;
import com.eldetra.model.beans.handbooks.ShippingResponse;
import com.eldetra.model.beans.login.response.Ads;
import com.eldetra.model.beans.payments.ShippingInfo;
import com.google.gson.Gson;

import javax.inject.Inject;

/**
 * The user's session, codes, handbooks and saved forms, kept in one SharedPreferences file.
 * Objects are stored as Gson JSON. Every instance reads the same file, so instances share state.
 */
public class UserData {

    /**
     * Public so other classes can open the same file; within a process, SharedPreferences hands
     * out one shared object per name.
     */
    public static final String PREFERENCES_NAME = "user_data";

    /** Keys watched through SharedPreferencesUtil by InviteCodeStatusSubscription. */
    public static final String INVITE_CODE_STATUS = "invite_code_status";
    public static final String INVITE_CODE_DISCOUNT_STATUS = "invite_code_discount_status";
    public static final String APPLIED_DISCOUNT_CODE = "applied_discount_code";

    /**
     * Private keys, read and written only through the methods below; renaming one leaves values
     * stored under the old name unreachable.
     */
    private static final String USER_SID = "user_sid";
    private static final String USER_ID = "user_id";
    private static final String AAID = "aaid";
    private static final String DDNA_ID = "ddna_id";
    private static final String PUSH_TOKEN = "push_token";
    private static final String INVITE_CODE = "invite_code";
    private static final String ADS_DATA = "ads_data";
    private static final String ADS_URL = "ads_url";
    private static final String COUNTRY_CODE = "country_code";
    private static final String SHIPPING_COUNTRY_CODE = "shipping_country_code";
    private static final String SHIPPING_INFO = "shipping_info";
    private static final String REVIEWS_HANDBOOK = "reviews_handbook";
    private static final String REVIEWS_VERSION = "reviews_version";
    private static final String SETTINGS_HANDBOOK = "settings_handbook";
    private static final String SETTINGS_VERSION = "settings_version";
    private static final String SHIPPING_HANDBOOK = "shipping_handbook";
    private static final String SHIPPING_VERSION = "shipping_version";
    private static final String FRIEND_USED_CODE_NOTIFICATION = "friend_used_code_notification";
    private static final String DISCOUNT_TYPE = "discount_type";
    private static final String PROMO_CODE_TYPE = "promo_code_type";
    private static final String PROMO_CODE_VALUE = "promo_code_value";
    private static final String PERMISSION_STORAGE_DENY = "permission_storage_deny";
    private static final String PINCH_AND_MOVE_HINT_STATUS = "pinch_and_move_hint_status";
    private static final String SPLIT_OPTION_HINT_STATUS = "split_option_hint_status";
    private static final String LAST_ORDER_ID = "last_order_id";
    private static final String INSTAGRAM_ACCESS_TOKEN = "instagram_access_token";
    private static final String PROTECT = "protect";
    private static final String APPSFLYER_ATTR = "appsflyer_attr";

    private final SharedPreferences preferences;
    /**
     * An instance of its own, not the one from AppModule; stored JSON uses Gson's default field
     * naming.
     */
    private final Gson gson = new Gson();

    @Inject
    public UserData(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** A null value removes the key, so the getter gives its default again. */
    private void putString(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    private void putObject(String key, Object value) {
        putString(key, value == null ? null : gson.toJson(value));
    }

    /**
     * Gives null when the key is absent; malformed JSON or a value of the wrong JSON type makes
     * fromJson throw JsonSyntaxException.
     */
    private <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    /**
     * Versions are stored as ints; null removes the key instead of storing 0.
     */
    private void putVersion(String key, Integer version) {
        if (version == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putInt(key, version).apply();
        }
    }

    /**
     * Integer, so a version never stored (null) stays distinct from a stored version 0.
     */
    private Integer getVersion(String key) {
        return preferences.contains(key) ? preferences.getInt(key, 0) : null;
    }

    public String getUserSId() {
        return preferences.getString(USER_SID, null);
    }

    /**
     * null removes the session id, so getUserSId then returns null.
     */
    public void saveUserSId(String userSId) {
        putString(USER_SID, userSId);
    }

    /**
     * 0 when no user id was saved.
     */
    public int getUserId() {
        return preferences.getInt(USER_ID, 0);
    }

    public void saveUserId(int userId) {
        preferences.edit().putInt(USER_ID, userId).apply();
    }

    public String getAAID() {
        return preferences.getString(AAID, null);
    }

    public void saveAAID(String aaid) {
        putString(AAID, aaid);
    }

    public void saveDdnaId(String ddnaId) {
        putString(DDNA_ID, ddnaId);
    }

    public String getPushToken() {
        return preferences.getString(PUSH_TOKEN, null);
    }

    public void savePushToken(String pushToken) {
        putString(PUSH_TOKEN, pushToken);
    }

    public String getInviteCode() {
        return preferences.getString(INVITE_CODE, null);
    }

    public void saveInviteCode(String inviteCode) {
        putString(INVITE_CODE, inviteCode);
    }

    /**
     * null when nothing is stored; saving null removes the stored ads.
     */
    public Ads getAdsData() {
        return getObject(ADS_DATA, Ads.class);
    }

    public void saveAdsData(Ads ads) {
        putObject(ADS_DATA, ads);
    }

    /** Path of the cached ad image; empty until saveAds has stored one. */
    public String getAdsUrl() {
        return preferences.getString(ADS_URL, "");
    }

    public void saveAdsUrl(String adsUrl) {
        putString(ADS_URL, adsUrl);
    }

    public String getCountryCode() {
        return preferences.getString(COUNTRY_CODE, null);
    }

    public void saveCountryCode(String countryCode) {
        putString(COUNTRY_CODE, countryCode);
    }

    /**
     * Kept under its own key, so clearing it leaves COUNTRY_CODE untouched.
     */
    public String getShippingCountryCode() {
        return preferences.getString(SHIPPING_COUNTRY_CODE, null);
    }

    public void saveShippingCountryCode(String shippingCountryCode) {
        putString(SHIPPING_COUNTRY_CODE, shippingCountryCode);
    }

    /**
     * Same as saveShippingCountryCode(null): the key is removed.
     */
    public void clearShippingCountryCode() {
        putString(SHIPPING_COUNTRY_CODE, null);
    }

    /**
     * The shipping form as last saved; null until saveShippingInfo runs or after
     * clearShippingInfo.
     */
    public ShippingInfo getShippingInfo() {
        return getObject(SHIPPING_INFO, ShippingInfo.class);
    }

    /**
     * Stored as JSON: a field absent from the stored JSON is left at its Java default when read
     * back.
     */
    public void saveShippingInfo(ShippingInfo shippingInfo) {
        putObject(SHIPPING_INFO, shippingInfo);
    }

    public void clearShippingInfo() {
        putString(SHIPPING_INFO, null);
    }

    /**
     * Removes every key in the file, including the session, codes, handbooks, versions and hint
     * flags, so all getters return their defaults afterwards.
     */
    public void clearAllValue() {
        preferences.edit().clear().apply();
    }

    public ReviewsResponse getReviewsHandbook() {
        return getObject(REVIEWS_HANDBOOK, ReviewsResponse.class);
    }

    public void saveReviewsHandbook(ReviewsResponse reviewsHandbook) {
        putObject(REVIEWS_HANDBOOK, reviewsHandbook);
    }

    public Integer getReviewsVersion() {
        return getVersion(REVIEWS_VERSION);
    }

    /**
     * Passing null removes the version, so getReviewsVersion returns null again.
     */
    public void saveReviewsVersion(Integer version) {
        putVersion(REVIEWS_VERSION, version);
    }

    /**
     * Read by DiscountManager for the invite discount percent; null before the first save.
     */
    public SettingsResponse getSettingsHandbook() {
        return getObject(SETTINGS_HANDBOOK, SettingsResponse.class);
    }

    public void saveSettingsHandbook(SettingsResponse settingsHandbook) {
        putObject(SETTINGS_HANDBOOK, settingsHandbook);
    }

    public Integer getSettingsVersion() {
        return getVersion(SETTINGS_VERSION);
    }

    public void saveSettingsVersion(Integer version) {
        putVersion(SETTINGS_VERSION, version);
    }

    public ShippingResponse getShippingHandbook() {
        return getObject(SHIPPING_HANDBOOK, ShippingResponse.class);
    }

    public void saveShippingHandbook(ShippingResponse shippingHandbook) {
        putObject(SHIPPING_HANDBOOK, shippingHandbook);
    }

    public Integer getShippingVersion() {
        return getVersion(SHIPPING_VERSION);
    }

    public void saveShippingVersion(Integer version) {
        putVersion(SHIPPING_VERSION, version);
    }

    public String getFriendUsedCodeNotification() {
        return preferences.getString(FRIEND_USED_CODE_NOTIFICATION, null);
    }

    /**
     * Holds a single notification id; saving another replaces it.
     */
    public void saveFriendUsedCodeNotification(String notificationId) {
        putString(FRIEND_USED_CODE_NOTIFICATION, notificationId);
    }

    public void clearFriendUsedCodeNotification() {
        putString(FRIEND_USED_CODE_NOTIFICATION, null);
    }

    /**
     * Written by key and watched by key; writing the value already stored does not notify change
     * listeners.
     */
    public void saveInviteCodeStatus(int status) {
        preferences.edit().putInt(INVITE_CODE_STATUS, status).apply();
    }

    /**
     * false until saveDiscount marks a code applied; DiscountManager shows no description while it
     * is false.
     */
    public boolean getInviteCodeDiscountStatus() {
        return preferences.getBoolean(INVITE_CODE_DISCOUNT_STATUS, false);
    }

    public void saveInviteCodeDiscountStatus(boolean status) {
        preferences.edit().putBoolean(INVITE_CODE_DISCOUNT_STATUS, status).apply();
    }

    /**
     * The code text of the active discount; null when none is stored.
     */
    public String getAppliedDiscountCode() {
        return preferences.getString(APPLIED_DISCOUNT_CODE, null);
    }

    public void saveAppliedDiscountCode(String code) {
        putString(APPLIED_DISCOUNT_CODE, code);
    }

    /** DiscountType.INVITE or DiscountType.PROMO of the active code. */
    public String getDiscountType() {
        return preferences.getString(DISCOUNT_TYPE, null);
    }

    /**
     * Written by DiscountManager.saveDiscount together with the promo type and value.
     */
    public void saveDiscountType(String discountType) {
        putString(DISCOUNT_TYPE, discountType);
    }

    /** A PromoCodeType of the active promo code. */
    public String getPromoCodeType() {
        return preferences.getString(PROMO_CODE_TYPE, null);
    }

    public void savePromoCodeType(String promoCodeType) {
        putString(PROMO_CODE_TYPE, promoCodeType);
    }

    /** The promo value as text: a percent or a tile count. "0" when none is stored. */
    public String getPromoCodeValue() {
        return preferences.getString(PROMO_CODE_VALUE, "0");
    }

    /**
     * Kept as text: "15" reads back as "15", and a removed value reads back as "0".
     */
    public void savePromoCodeValue(String promoCodeValue) {
        putString(PROMO_CODE_VALUE, promoCodeValue);
    }

    /**
     * This flag and the two hint flags default to false, so a fresh install or a cleared file
     * starts with none of them set.
     */
    public boolean getPermissionStorageDeny() {
        return preferences.getBoolean(PERMISSION_STORAGE_DENY, false);
    }

    public void savePermissionStorageDeny(boolean deny) {
        preferences.edit().putBoolean(PERMISSION_STORAGE_DENY, deny).apply();
    }

    public boolean getPinchAndMoveHintStatus() {
        return preferences.getBoolean(PINCH_AND_MOVE_HINT_STATUS, false);
    }

    /**
     * Written with apply, so a read right afterwards in the same process already sees the new
     * value.
     */
    public void savePinchAndMoveHintStatus(boolean status) {
        preferences.edit().putBoolean(PINCH_AND_MOVE_HINT_STATUS, status).apply();
    }

    public boolean getSplitOptionHintStatus() {
        return preferences.getBoolean(SPLIT_OPTION_HINT_STATUS, false);
    }

    public void saveSplitOptionHintStatus(boolean status) {
        preferences.edit().putBoolean(SPLIT_OPTION_HINT_STATUS, status).apply();
    }

    public String getLastOrderId() {
        return preferences.getString(LAST_ORDER_ID, "");
    }

    /**
     * null removes the key, after which getLastOrderId gives an empty string.
     */
    public void saveLastOrderId(String orderId) {
        putString(LAST_ORDER_ID, orderId);
    }

    /**
     * null until a token is saved; saving null removes it.
     */
    public String getInstagramAccessToken() {
        return preferences.getString(INSTAGRAM_ACCESS_TOKEN, null);
    }

    public void saveInstagramAccessToken(String accessToken) {
        putString(INSTAGRAM_ACCESS_TOKEN, accessToken);
    }

    /** Key for StringEncryptor.decrypt; nothing in the app stores one, so it is empty. */
    public String getProtect() {
        return preferences.getString(PROTECT, "");
    }

    /**
     * Read-only here: null unless the file holds attribution JSON under this key.
     */
    public AppsFlyerAttr getAppsflyerAttr() {
        return getObject(APPSFLYER_ATTR, AppsFlyerAttr.class);
    }
}
