/*
 * Gson-mapped ads block shared by the login and sign-up responses; JSON keys that are absent leave
 * the defaults of null, 0L and false.
 */
package com.eldetra.model.beans.login.response

import com.google.gson.annotations.SerializedName

/**
 * Both percent and fixed may be set, or both null, at once; nothing here makes them exclusive.
 */
data class Ads(

    @SerializedName("url")
    var url: String?=null,

    @SerializedName("begin")
    var begin: Long =0L,

    @SerializedName("end")
    var end: Long =0L,

    @SerializedName("hash")
    var hash: String? =null,

    @SerializedName("sale")
    var sale: String? =null,

    @SerializedName("percent")
    var percent: Percent? =null,

    @SerializedName("fixed")
    var fixed: Fixed? =null,

    @SerializedName("permanent")
    var permanent: Boolean = false

)
