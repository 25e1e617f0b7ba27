/*
 * Callback interface with a single method, which receives the Instagram access token or null.
 */
package com.eldetra.model.listeners

/**
 * Told by the Instagram sign-in dialog when it has a token; null when sign-in ended without one.
 */
interface InstagramAuthListener {
    fun onInstagramCodeReceived(accessToken: String?)
}
