/*
 * Binds the main list's video section so that the preview image and the play button call the same
 * play callback.
 */
package com.eldetra.ui.adapters.main

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.eldetra.R
import com.eldetra.extensions.inflate
import kotlinx.android.synthetic.main.rv_main_video.view.*

/**
 * "Fun tiles" section: the promo video's preview; the preview or the play button starts the video.
 */
class MainVideoDelegateAdapter(private val playClick: () -> Unit) : MainDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = VideoViewHolder(parent)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, viewType: Int) {
        holder as VideoViewHolder
        holder.bind()
    }

    inner class VideoViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.rv_main_video)) {

        fun bind() {
            // Both views lead to playClick, and nothing else is bound, so rebinding only replaces
            // these two listeners.
            itemView.mainVideoCardIv.setOnClickListener { playClick() }
            itemView.mainVideoPlayButton.setOnClickListener { playClick() }
        }
    }
}
