/*
 * A single function whose result is always its first argument; key, null or not, is never read.
 */
package com.eldetra.utils

/**
 * No working decoder is written here: decrypt returns its input as it is, whatever the key.
 * (The code's hidden strings stay undecoded by the house rule.)
 */
object StringEncryptor {

    fun decrypt(encrypted: String, key: String?): String {
        return encrypted
    }
}
