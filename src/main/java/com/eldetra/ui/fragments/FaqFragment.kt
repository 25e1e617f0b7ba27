package com.eldetra.ui.fragments

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.eldetra.R
import com.eldetra.extensions.getPrice
import com.eldetra.model.UserData
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.fragments.base.MvpFragment

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_faq.*

/**
 * Questions and answers, with the prices and the friend discount taken from the settings handbook.
 */
class FaqFragment : MvpFragment() {

    @Inject
    lateinit var userData: UserData

    private var mainActivity: MainActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_faq, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity = activity as MainActivity
        initToolbar()
        val settings = userData.getSettingsHandbook()?.content
        // Arguments go into faq_text in this order: minimum price, price for one, shipping price,
        // discount. With no handbook or no discount, the last argument is 0. The text is set once,
        // so a handbook that changes while the page is open is not shown.
        faqFragmentTv.text = getString(R.string.faq_text, settings?.minPrice.getPrice(), settings?.priceForOne.getPrice(),
                settings?.shippingPrice.getPrice(), settings?.discount ?: 0)
    }

    override fun initToolbar() {
        // Same toolbar set-up as the other info pages; the title is set after initToolbar.
        mainActivity?.initToolbar(4)
        mainActivity?.findViewById<TextView>(R.id.toolbarTitleTv)?.text = getString(R.string.faq)
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarCloseButton)?.setOnClickListener { mainActivity?.onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause, so the drawer is back whenever the FAQ is not in front.
        mainActivity?.setDrawerEnabled(false)
    }

    override fun onPause() {
        super.onPause()
        mainActivity?.setDrawerEnabled(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hands the shared toolbar back to MainActivity when the view goes.
        mainActivity?.reInitToolbar()
    }
}
