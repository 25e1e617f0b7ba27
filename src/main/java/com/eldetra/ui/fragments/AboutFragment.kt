/*
 * Shows the about page inside MainActivity and sends each link to an activity method. The page
 * takes over the host's shared toolbar when its view is created and hands it back through
 * reInitToolbar when the view is destroyed. It keeps the drawer off between onResume and onPause.
 */
package com.eldetra.ui.fragments

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.eldetra.R
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.fragments.base.MvpFragment

import kotlinx.android.synthetic.main.fragment_about.*

/**
 * About page: the entry to the terms, privacy and refund pages and to the support e-mail.
 */
class AboutFragment : MvpFragment() {

    private var mainActivity: MainActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_about, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if another activity hosts the page; it must run before initToolbar,
        // which reads mainActivity.
        mainActivity = activity as MainActivity
        initToolbar()
        aboutFragmentTermsTv.setOnClickListener { mainActivity?.startTermsAndConditionsFragment() }
        aboutFragmentPrivacyTv.setOnClickListener { mainActivity?.startPrivacyPolicyFragment() }
        aboutFragmentRefundTv.setOnClickListener { mainActivity?.startRefundPolicyFragment() }
        aboutFragmentSupportTv.setOnClickListener { mainActivity?.sendSupportEmail() }
    }

    override fun initToolbar() {
        mainActivity?.initToolbar(4)
        mainActivity?.findViewById<TextView>(R.id.toolbarTitleTv)?.text = getString(R.string.about)
        // The close button in the host toolbar goes back, like the system back key.
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarCloseButton)?.setOnClickListener { mainActivity?.onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause, so the drawer is on again whenever this page is not in front.
        mainActivity?.setDrawerEnabled(false)
    }

    override fun onPause() {
        super.onPause()
        mainActivity?.setDrawerEnabled(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Gives the toolbar back whenever the view goes, including when the page is replaced.
        mainActivity?.reInitToolbar()
    }
}
