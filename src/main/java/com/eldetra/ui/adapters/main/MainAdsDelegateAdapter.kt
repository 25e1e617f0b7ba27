/*
 * Shows an ad image in the main list when the user's ad data is permanent or the current time
 * falls inside its begin and end window. The image is decoded from a local file whose path is
 * userData.adsUrl. If that file does not exist, the image view is hidden.
 */
package com.eldetra.ui.adapters.main

import android.graphics.BitmapFactory
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.eldetra.R
import com.eldetra.extensions.gone
import com.eldetra.extensions.inflate
import com.eldetra.extensions.visible
import com.eldetra.model.UserData
import kotlinx.android.synthetic.main.rv_main_ads.view.*
import java.io.File

class MainAdsDelegateAdapter(private val userData: UserData) : MainDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = AdsViewHolder(parent)

    /**
     * No recycling cleanup is done, so the last bitmap stays on the image view.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder?) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, viewType: Int) {
        holder as AdsViewHolder
        holder.bind()
    }


    inner class AdsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.rv_main_ads)) {

        fun bind() {

            val adsData = userData.adsData

            // The current time is in seconds, so the begin and end values are compared in the same
            // unit.
            val currentTime = System.currentTimeMillis() / 1000
            // Both bounds are strict. With begin 100 and end 200, a time of 150 shows the ad, but
            // 100 or 200 does not. If the ad data is null or out of its window, the view's
            // visibility is left unchanged.
            if (adsData != null &&
                    ((!adsData.permanent && adsData.begin < currentTime && currentTime < adsData.end) || adsData.permanent)) {

                itemView.adsCardIv.visible()

                val file = File(userData.adsUrl)

                if (file.exists()) {
                    val myBitmap = BitmapFactory.decodeFile(file.absolutePath)
                    itemView.adsCardIv.setImageBitmap(myBitmap)
                } else {
                    itemView.adsCardIv.gone()
                }

            }
        }
    }
}
