/*
 * Static refund-policy screen whose two text links ask MainActivity to replace it with the terms
 * screen or the privacy screen. Its toolbar back button goes through the activity's own back
 * handling. The toolbar is set up once the view exists, and the activity rebuilds it when the view
 * is destroyed.
 */
package com.eldetra.ui.fragments.about

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.eldetra.R
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.fragments.base.MvpFragment

import kotlinx.android.synthetic.main.fragment_refund_policy.*

/**
 * Refund policy page. Opened over About; its links swap it for the other policy pages.
 */
class RefundPolicyFragment : MvpFragment() {

    private var mainActivity: MainActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_refund_policy, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be MainActivity; the cast throws otherwise.
        mainActivity = activity as MainActivity
        initToolbar()
        // Replacing the screen leaves the back stack to MainActivity; this screen only names the
        // target.
        refundFragmentTermsTv.setOnClickListener { mainActivity?.replaceTermsAndConditionsFragment() }
        refundFragmentPrivacyTv.setOnClickListener { mainActivity?.replacePrivacyPolicyFragment() }
    }

    override fun initToolbar() {
        // The title and back handler are set after initToolbar(1), so they apply to the toolbar as
        // that call leaves it.
        mainActivity?.initToolbar(1)
        mainActivity?.findViewById<TextView>(R.id.toolbarTitleTv)?.text = getString(R.string.refund_policy)
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarBackButton)?.setOnClickListener { mainActivity?.onBackPressed() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hands the toolbar back so MainActivity can rebuild it for the screen left on top.
        mainActivity?.reInitToolbar()
    }
}
