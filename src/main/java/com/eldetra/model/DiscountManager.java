/*
 * Stores a redeemed code in UserData and turns the stored state back into one display line.
 * saveDiscount writes the code's type, promo kind, value and code, then the two status keys.
 * getDiscountDescription reads only those keys, plus the settings handbook for the invite percent.
 */
package com.eldetra.model;

import android.content.Context;

import com.eldetra.R;
import com.eldetra.model.beans.handbooks.SettingsResponse;
import com.eldetra.model.beans.invitecode.ActiveCode;
import com.eldetra.model.beans.invitecode.Promo;
import com.eldetra.model.constants.DiscountType;
import com.eldetra.model.constants.PromoCodeType;

import javax.inject.Inject;

/**
 * Keeps the active invite or promo code in UserData, where the price calculation reads it, and
 * describes it for the promo dialog and the free wallpics screen.
 */
public class DiscountManager {

    /** Invite code status meaning a code is applied and not yet used by an order. */
    private static final int INVITE_CODE_APPLIED = 1;

    private final Context context;
    private final UserData userData;

    @Inject
    public DiscountManager(Context context, UserData userData) {
        this.context = context;
        this.userData = userData;
    }

    /**
     * For an invite code without a Promo, the promo type and value keys are removed, so
     * getPromoCodeValue afterwards returns "0".
     */
    public void saveDiscount(ActiveCode activeCode) {
        Promo promo = activeCode.getPromo();
        userData.saveDiscountType(activeCode.getType());
        userData.savePromoCodeType(promo != null ? promo.getDiscountType() : null);
        userData.savePromoCodeValue(promo != null ? promo.getValue() : null);
        userData.saveAppliedDiscountCode(activeCode.getCode());
        // The status keys are written last: each apply updates the in-memory values at once, so a
        // listener reacting to these keys already reads the new type, value and code.
        userData.saveInviteCodeStatus(INVITE_CODE_APPLIED);
        userData.saveInviteCodeDiscountStatus(true);
    }

    /**
     * For example "10% off your order", "Free 3 wallpics" or "Free 2 additional wallpics"; empty
     * when no code is active.
     */
    public String getDiscountDescription() {
        // Nothing counts as applied until saveDiscount sets this flag; until then every call
        // returns an empty string.
        if (!userData.getInviteCodeDiscountStatus()) return "";
        String discountType = userData.getDiscountType();
        String value = userData.getPromoCodeValue();
        if (DiscountType.INSTANCE.getINVITE().equals(discountType)) {
            SettingsResponse settings = userData.getSettingsHandbook();
            // With no settings handbook or no content the percent is 10, giving "10% " followed by
            // the off_your_order string.
            int discount = settings != null && settings.getContent() != null ? settings.getContent().getDiscount() : 10;
            return discount + "% " + context.getString(R.string.off_your_order);
        }
        if (DiscountType.INSTANCE.getPROMO().equals(discountType)) {
            String promoCodeType = userData.getPromoCodeType();
            if (PromoCodeType.INSTANCE.getDISCOUNT_PERCENT().equals(promoCodeType)) {
                return value + "% " + context.getString(R.string.off_your_order);
            }
            if (PromoCodeType.INSTANCE.getFREE_TILES().equals(promoCodeType)) {
                return context.getString(R.string.free) + " " + value + " " + context.getString(R.string.wallpics);
            }
            if (PromoCodeType.INSTANCE.getFREE_ADDITIONAL_TILES().equals(promoCodeType)) {
                return context.getString(R.string.free) + " " + value + " " + context.getString(R.string.additional_wallpics);
            }
        }
        // A promo whose kind matches none of the three, or any other discount type, also yields an
        // empty string.
        return "";
    }
}
