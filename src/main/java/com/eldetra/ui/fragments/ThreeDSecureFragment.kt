/*
 * Hosts a WebView that runs a card-verification page and turns its outcome into one status row
 * inserted through the database's payment DAO. newInstance packs the page URL, order id and type
 * into the arguments. onViewCreated loads that URL and installs a WebViewClient that sends every
 * navigation through checkResult and every load error to finishWithStatus. finishWithStatus is the
 * single exit: it writes the row on an IO thread and asks MainActivity to close the fragment, and
 * the finished flag makes later callbacks no-ops. The drawer is disabled while the screen is
 * resumed, and the toolbar is handed back to the activity when the view is destroyed.
 */
package com.eldetra.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.eldetra.R
import com.eldetra.model.database.AppDataBase
import com.eldetra.model.database.entities.Payment
import com.eldetra.payments.GetStripe3DSource
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.fragments.base.MvpFragment

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_three_d_secure.*

/**
 * Shows the bank's 3-D Secure page. The result goes to the billing presenter as a Payment row
 * (orderId, status, type): "success" when the page flow reaches SUCCESS_PATH or the Stripe return
 * URL, "fail" when it reaches FAIL_PATH or the page cannot load, "cancel" on back or close.
 */
class ThreeDSecureFragment : MvpFragment() {

    @Inject
    lateinit var db: AppDataBase

    private var mainActivity: MainActivity? = null

    /** Set once a result is written, so only the first one counts. */
    private var finished = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_three_d_secure, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be MainActivity; the cast throws otherwise.
        mainActivity = activity as MainActivity
        initToolbar()
        threeDSecureFragmentWv.settings.javaScriptEnabled = true
        threeDSecureFragmentWv.webViewClient = object : WebViewClient() {
            // Returning true keeps the WebView from loading a URL that ends the flow; false lets
            // every other page load normally.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = checkResult(url)

            override fun onPageStarted(view: WebView, url: String, favicon: android.graphics.Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Repeats the check for loads that never pass through shouldOverrideUrlLoading,
                // such as the first loadUrl. The return value is ignored here, and the finished
                // flag stops a URL seen by both callbacks from writing twice.
                checkResult(url)
            }

            @Suppress("OverridingDeprecatedMember")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                // Any error reported through this callback ends the flow as "fail", even before
                // the page has shown anything.
                finishWithStatus("fail")
            }
        }
        // Without a URL argument nothing loads, and the screen only ends through back or close.
        arguments?.getString(EXTRA_URL)?.let { threeDSecureFragmentWv.loadUrl(it) }
    }

    override fun initToolbar() {
        // The close button ends the flow the same way as back, with "cancel".
        mainActivity?.initToolbar(4)
        mainActivity?.findViewById<TextView>(R.id.toolbarTitleTv)?.text = getString(R.string.card_verification)
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarCloseButton)?.setOnClickListener { onBackPressed() }
    }

    /** Returns true when url ends the 3-D Secure flow, so the WebView does not load it. */
    private fun checkResult(url: String): Boolean {
        // Matched by prefix, so a return URL with any query string after it still counts as
        // success.
        if (url.startsWith(GetStripe3DSource.RETURN_URL)) {
            finishWithStatus("success")
            return true
        }
        // Opaque URLs such as about:blank have no path; they are let through and load normally.
        val path = Uri.parse(url).path ?: return false
        return when {
            // endsWith matches on any host and under any leading path: a path such as
            // /api/3d-secure/success counts. The query string is not part of the path, so it never
            // affects the match.
            path.endsWith(SUCCESS_PATH) -> { finishWithStatus("success"); true }
            path.endsWith(FAIL_PATH) -> { finishWithStatus("fail"); true }
            else -> false
        }
    }

    fun onBackPressed() {
        finishWithStatus("cancel")
    }

    private fun finishWithStatus(status: String) {
        // Only the first outcome is stored; for example, an error that follows a success URL is
        // ignored.
        if (finished) return
        finished = true
        // A missing order id is stored as an empty string, while a missing type stays null.
        val payment = Payment(arguments?.getString(EXTRA_ORDER_ID) ?: "", status, arguments?.getString(EXTRA_TYPE))
        // The insert runs on an IO thread without being awaited, and errors are only printed. The
        // fragment closes at once, so the row can land after the screen is gone.
        Completable.fromAction { db.paymentDAO().insert(payment) }
                .subscribeOn(Schedulers.io())
                .subscribe({}, { it.printStackTrace() })
        // The screen closes on the calling thread right after the write is queued, whatever the
        // outcome of the write.
        mainActivity?.closeFragment()
    }

    override fun onResume() {
        super.onResume()
        // Disabled while the screen is resumed and enabled again in onPause, so the drawer can't
        // be opened during verification.
        mainActivity?.setDrawerEnabled(false)
    }

    override fun onPause() {
        super.onPause()
        mainActivity?.setDrawerEnabled(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets MainActivity rebuild the toolbar for the screen left on top.
        mainActivity?.reInitToolbar()
    }

    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_ORDER_ID = "extra_order_id"
        private const val EXTRA_TYPE = "extra_type"

        /** Paths (on any host) of the backend pages the payer is sent to when the card gateway's check ends. */
        const val SUCCESS_PATH = "/3d-secure/success"
        const val FAIL_PATH = "/3d-secure/fail"

        /**
         * A null redirectUrl leaves the WebView empty. A null orderId ends up stored as an empty
         * string.
         */
        fun newInstance(redirectUrl: String?, orderId: String?, type: String): ThreeDSecureFragment {
            val fragment = ThreeDSecureFragment()
            val args = Bundle()
            args.putString(EXTRA_URL, redirectUrl)
            args.putString(EXTRA_ORDER_ID, orderId)
            args.putString(EXTRA_TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }
}
