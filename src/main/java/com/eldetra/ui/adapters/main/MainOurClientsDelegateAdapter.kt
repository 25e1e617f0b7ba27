/*
 * Binds the main list's "our clients" section, where each of three photos and the "See all" link
 * report a gallery index to the same callback.
 */
package com.eldetra.ui.adapters.main

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.eldetra.R
import com.eldetra.extensions.inflate
import kotlinx.android.synthetic.main.rv_main_our_clients.view.*

/**
 * "Our clients" strip: a tap on a photo opens the clients' gallery at that photo, "See all" at the
 * first one.
 */
class MainOurClientsDelegateAdapter(private val clientWallpicsClick: (Int) -> Unit) : MainDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = OurClientsViewHolder(parent)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, viewType: Int) {
        holder as OurClientsViewHolder
        // Only listeners are set, so rebinding replaces them with identical ones.
        holder.bind()
    }

    inner class OurClientsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.rv_main_our_clients)) {

        /**
         * Iv1 reports 0, Iv2 reports 1 and Iv3 reports 2.
         */
        fun bind() {
            // The order of the photos in the strip is their index in the gallery.
            listOf(itemView.mainOurClientsIv1, itemView.mainOurClientsIv2, itemView.mainOurClientsIv3)
                    .forEachIndexed { index, photo -> photo.setOnClickListener { clientWallpicsClick(index) } }
            itemView.mainOurClientsSeeAllTv.setOnClickListener { clientWallpicsClick(0) }
        }
    }
}
