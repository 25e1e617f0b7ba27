/*
 * Checks form fields against anchored regular expressions and reformats card-number and expiry
 * fields as they are typed. Each pattern needs at least one character, so an empty string never
 * passes. Customs IDs use a per-country rule: isID checks the characters and isLengthValid the
 * length, so a full check needs both.
 */
package com.eldetra.extensions

import android.text.Editable
import android.util.Patterns

/**
 * Any Unicode letter plus space, dot, apostrophe and hyphen: "Anne-Marie O'Neil" passes, "R2D2"
 * fails on its digits.
 */
private val NAME = Regex("^[\\p{L} .'-]+$")
private val ADDRESS = Regex("^[\\p{L}\\p{N} .,'#/-]+$")
private val ZIP_CODE = Regex("^[A-Za-z0-9 -]+$")
/**
 * An optional leading + followed by digits, spaces, brackets and hyphens, with no length limit:
 * "+1 (555) 0100" passes.
 */
private val PHONE = Regex("^\\+?[0-9 ()-]+$")
/**
 * Month 01 to 12 and any two-digit year: "09/27" passes, "9/27" and "13/27" fail.
 */
private val EXPIRATION_DATE = Regex("^(0[1-9]|1[0-2])/[0-9]{2}$")

private val DIGITS = Regex("^[0-9]+$")
private val LETTERS_AND_DIGITS = Regex("^[A-Za-z0-9]+$")

/** Per country: the characters a customs ID may hold and the lengths it may have. */
private val ID_RULES: Map<String, Pair<Regex, List<Int>>> = mapOf(
        "AR" to Pair(DIGITS, listOf(11)),
        "BR" to Pair(DIGITS, listOf(11, 14)),
        "CL" to Pair(Regex("^[0-9Kk]+$"), listOf(8, 9)),
        "CN" to Pair(Regex("^[0-9Xx]+$"), listOf(18)),
        "DO" to Pair(DIGITS, listOf(11)),
        "EC" to Pair(DIGITS, listOf(10, 13)),
        "IL" to Pair(DIGITS, listOf(9)),
        "IN" to Pair(LETTERS_AND_DIGITS, listOf(10)),
        "KR" to Pair(LETTERS_AND_DIGITS, listOf(13)),
        "PE" to Pair(DIGITS, listOf(8, 11)),
        "QA" to Pair(DIGITS, listOf(11)),
        "TR" to Pair(DIGITS, listOf(11)),
        "TW" to Pair(LETTERS_AND_DIGITS, listOf(10)),
        "ZA" to Pair(DIGITS, listOf(13))
)

fun String.isEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()

/** MM/YY. */
fun String.isDateExpiration(): Boolean = EXPIRATION_DATE.matches(this)

/**
 * Country names use the same pattern as person names and cities.
 */
fun String.isCountry(): Boolean = NAME.matches(this)

fun String.isFullName(): Boolean = NAME.matches(this)

@JvmName("isFullNameOf")
fun isFullName(s: String): Boolean = s.isFullName()

fun String.isCity(): Boolean = NAME.matches(this)

@JvmName("isCityOf")
fun isCity(s: String): Boolean = s.isCity()

fun String.isAddress(): Boolean = ADDRESS.matches(this)

@JvmName("isAddressOf")
fun isAddress(s: String): Boolean = s.isAddress()

fun String.isZipCode(): Boolean = ZIP_CODE.matches(this)

@JvmName("isZipCodeOf")
fun isZipCode(s: String): Boolean = s.isZipCode()

fun isPhone(phone: String): Boolean = PHONE.matches(phone)

/** Whether id holds only the characters the country's ID allows (any letters and digits elsewhere). */
fun isID(id: String, countryCode: String?): Boolean {
    // The code is upper-cased first, so "br" finds the BR rule; a null or unlisted code falls back
    // to ASCII letters and digits.
    val rule = ID_RULES[countryCode?.toUpperCase()] ?: return LETTERS_AND_DIGITS.matches(id)
    return rule.first.matches(id)
}

/** Whether id has one of the lengths of the country's ID (any length elsewhere). */
fun isLengthValid(id: String, countryCode: String?): Boolean {
    val rule = ID_RULES[countryCode?.toUpperCase()] ?: return true
    // For BR, an id of 11 or 14 characters passes and one of 12 does not.
    return id.length in rule.second
}

/** Keeps up to 16 digits, in groups of 4 separated by spaces. */
fun Editable.formatToCreditCard() {
    val digits = filter { it.isDigit() }.take(16)
    val formatted = digits.chunked(4).joinToString(" ")
    // Replacing the text runs a TextWatcher again; on that pass the text already matches, so the
    // comparison ends the loop. "41111111a1111" becomes "4111 1111 1111".
    if (formatted != toString()) replace(0, length, formatted)
}

/** Keeps up to 4 digits as MM/YY, the slash added once a third digit is typed. */
fun Editable.formatToDate() {
    val digits = filter { it.isDigit() }.take(4)
    // "1225" becomes "12/25", while "12" gets no slash, so deleting the third digit also removes
    // the slash.
    val formatted = if (digits.length > 2) digits.substring(0, 2) + "/" + digits.substring(2) else digits.toString()
    if (formatted != toString()) replace(0, length, formatted)
}
