/*
 * Gson-mapped login response; several property names differ from their JSON keys, so the
 * @SerializedName strings decide the mapping.
 */
package com.eldetra.model.beans.login.response

import com.eldetra.model.beans.invitecode.ActiveCode
import com.eldetra.model.beans.notification.Notification
import com.google.gson.annotations.SerializedName

/**
 * "directories" fills handbooksVersions, "hasDiscount" fills inviteCodeDiscount,
 * "country_is_changed" fills update, and "invite_code" arrives as an Int status that defaults to
 * 0.
 */
data class LoginResponse(
    @SerializedName("directories")
    var handbooksVersions: HandbooksVersions? = null,

    @SerializedName("ads")
    var ads: Ads? = null,

    @SerializedName("hasDiscount")
    var inviteCodeDiscount: Boolean = false,

    @SerializedName("invite_code")
    var inviteCodeStatus: Int = 0,

    @SerializedName("notifications")
    var notifications: List<Notification>? = null,

    @SerializedName("country_code")
    var countryCode: String? = null,

    @SerializedName("country_is_changed")
    var update: Boolean = false,

    @SerializedName("active_code")
    var activeCode: ActiveCode? = null

)
