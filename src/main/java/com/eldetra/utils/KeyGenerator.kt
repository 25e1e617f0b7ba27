/*
 * Turns strings into hex digests through the JDK's MessageDigest; an unknown algorithm name throws
 * NoSuchAlgorithmException.
 */
package com.eldetra.utils

import java.security.MessageDigest

object KeyGenerator {

    /**
     * Digest of input's UTF-8 bytes with the named algorithm ("MD5", "SHA-256", ...), as lower-case
     * hex.
     */
    fun hashString(algorithm: String, input: String): String {
        val bytes = MessageDigest.getInstance(algorithm).digest(input.toByteArray(Charsets.UTF_8))
        val result = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // b.toInt() keeps the sign, so the mask is what turns byte -1 into ff instead of
            // ffffffff.
            result.append(String.format("%02x", b.toInt() and 0xff))
        }
        return result.toString()
    }
}
