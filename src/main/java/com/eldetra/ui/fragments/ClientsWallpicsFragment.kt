/*
 * Pages through CLIENTS_WALLPICS in a ViewPager, one fit-centred ImageView per drawable, starting
 * at the page passed in the arguments. Like the other info pages, it takes over MainActivity's
 * toolbar when its view is created, gives it back when the view is destroyed, and keeps the drawer
 * off while resumed.
 */
package com.eldetra.ui.fragments

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.eldetra.R
import com.eldetra.ui.activities.MainActivity
import com.eldetra.ui.fragments.base.MvpFragment
import com.eldetra.utils.ddna.DdnaUtil

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_clients_wallpics.*

/**
 * Customers' wallpics, one per page, opened at the photo tapped in the main list (arg "index").
 */
class ClientsWallpicsFragment : MvpFragment() {

    @Inject
    lateinit var ddnaUtil: DdnaUtil

    private var mainActivity: MainActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_clients_wallpics, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity = activity as MainActivity
        initToolbar()
        // The adapter is set first; without pages there would be nothing for currentItem to move
        // to.
        clientsWallpicsFragmentVp.adapter = ClientsWallpicsPagerAdapter()
        // No arguments or no "index" key gives 0; an index past the last photo is clamped by
        // ViewPager to the last page.
        clientsWallpicsFragmentVp.currentItem = arguments?.getInt("index") ?: 0
        // Recorded on every view creation, including a return from the back stack.
        ddnaUtil.recordPromoPhotoWatchedEvent()
    }

    override fun initToolbar() {
        mainActivity?.initToolbar(4)
        mainActivity?.findViewById<TextView>(R.id.toolbarTitleTv)?.text = getString(R.string.our_clients)
        mainActivity?.findViewById<ConstraintLayout>(R.id.toolbarCloseButton)?.setOnClickListener { mainActivity?.onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        mainActivity?.setDrawerEnabled(false)
    }

    override fun onPause() {
        super.onPause()
        mainActivity?.setDrawerEnabled(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainActivity?.reInitToolbar()
    }

    // Each page object is its own ImageView, so isViewFromObject is an identity check, and
    // destroyItem removes exactly the view that instantiateItem added.
    private class ClientsWallpicsPagerAdapter : PagerAdapter() {

        override fun getCount(): Int = CLIENTS_WALLPICS.size

        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            // FIT_CENTER shows the whole photo scaled into the page, keeping its proportions.
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.setImageResource(CLIENTS_WALLPICS[position])
            container.addView(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }

    companion object {
        /** Customers' photos, in the order of the main list's "our clients" strip. */
        val CLIENTS_WALLPICS = intArrayOf(R.drawable.client_wallpics_1, R.drawable.client_wallpics_2,
                R.drawable.client_wallpics_3, R.drawable.client_wallpics_4, R.drawable.client_wallpics_5,
                R.drawable.client_wallpics_6)
    }
}
