/*
 * Runs an in-app sign-in page in a full-screen WebView and turns its redirect into a single
 * callback. onCreate wires the web client and loads the authorize URL. Every navigation goes
 * through onRedirect, which ignores pages outside REDIRECT_URI; for the redirect it takes the
 * token from the fragment, answers and dismisses. answer and the answered flag make sure the
 * listener hears at most once, whether the redirect or a cancel comes first.
 */
package com.eldetra.ui.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.eldetra.R
import com.eldetra.extensions.gone
import com.eldetra.model.listeners.InstagramAuthListener

/**
 * Instagram sign-in (implicit OAuth) in a web view. When Instagram redirects to REDIRECT_URI the
 * access token from the redirect (null if the user refused) goes to the listener and the dialog
 * closes; cancelling the dialog reports null too.
 */
class InstagramAuthDialog(
        private val listener: InstagramAuthListener,
        context: Context,
        themeResId: Int
) : Dialog(context, themeResId) {

    companion object {
        const val CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID"
        const val REDIRECT_URI = "https://www.shop.example/instagram/auth"
    }

    /**
     * Set on the first answer; the redirect can reach onRedirect from both
     * shouldOverrideUrlLoading and onPageStarted.
     */
    private var answered = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_instagram_auth)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Back or an outside touch counts as a refusal and reports null.
        setOnCancelListener { answer(null) }

        val webView = findViewById<WebView>(R.id.instagramAuthWebView)!!
        val progressBar = findViewById<View>(R.id.instagramAuthProgressBar)!!
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            @Suppress("OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = onRedirect(url)

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // Catches redirects that do not pass through shouldOverrideUrlLoading; for those,
                // super is skipped.
                if (!onRedirect(url)) super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Hidden once the first page finishes loading, and never shown again.
                progressBar.gone()
            }
        }
        // The base address can be replaced by a system property, and the default is used
        // otherwise.
        val baseUrl = System.getProperty("eldetra.instagram.url", "https://api.instagram.com/")
        webView.loadUrl(Uri.parse(baseUrl).buildUpon()
                .appendEncodedPath("oauth/authorize/")
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("response_type", "token")
                .build().toString())
    }

    /** Handles the redirect back to the app; false for any other page. */
    private fun onRedirect(url: String): Boolean {
        if (!url.startsWith(REDIRECT_URI)) return false
        // The token comes in the fragment: REDIRECT_URI#access_token=...
        val token = Uri.parse(url).fragment
                ?.split("&")
                ?.firstOrNull { it.startsWith("access_token=") }
                ?.substringAfter("=")
                ?.takeIf { it.isNotEmpty() }
        answer(token)
        // Called after answer, so the token is already delivered when the dialog closes.
        dismiss()
        return true
    }

    private fun answer(token: String?) {
        if (answered) return
        answered = true
        listener.onInstagramCodeReceived(token)
    }
}
