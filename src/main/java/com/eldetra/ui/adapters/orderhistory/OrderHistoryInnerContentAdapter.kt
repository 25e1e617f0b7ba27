/*
 * Shows one past order's wallpics as center-cropped thumbnails loaded by Glide, each with an "xN"
 * copies label, over a fixed list passed in.
 */
package com.eldetra.ui.adapters.orderhistory

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.eldetra.R
import com.eldetra.extensions.inflate
import com.eldetra.model.database.entities.HistoryWallpic
import kotlinx.android.synthetic.main.rv_order_history_inner.view.*

/**
 * Thumbnails of one order's wallpics with their copies; a tap hands the image URL on for the
 * preview.
 */
class OrderHistoryInnerContentAdapter(
        private val context: Context,
        private val wallpics: List<HistoryWallpic>,
        private val onImageClick: (String) -> Unit
) : RecyclerView.Adapter<OrderHistoryInnerContentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(parent)

    override fun getItemCount(): Int = wallpics.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(wallpics[position])
    }

    inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.rv_order_history_inner)) {

        fun bind(wallpic: HistoryWallpic) {
            // Loads with the context passed to the adapter, not the item view's context.
            Glide.with(context)
                    .load(wallpic.url)
                    .apply(RequestOptions().centerCrop())
                    .into(itemView.orderHistoryInnerCardIv)
            // A null copies value shows as x1; 3 copies show as x3.
            itemView.orderHistoryInnerCardCopiesTv.text = "x${wallpic.copies ?: 1}"
            // A wallpic without a url ignores taps.
            itemView.orderHistoryInnerCardIv.setOnClickListener { wallpic.url?.let { onImageClick(it) } }
        }
    }
}
