/*
 * Binds each image of the shared RxArrayList to a thumbnail and keeps the highlighted position
 * itself in selected, starting from selectedIndex. Clicks change selected, rebind only the two
 * affected rows, then pass the new position to itemClick. A selectedIndex that matches no row
 * highlights nothing.
 */
package com.eldetra.ui.adapters.adjustwallpics

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.eldetra.R
import com.eldetra.extensions.invisible
import com.eldetra.extensions.inflate
import com.eldetra.extensions.visible
import com.eldetra.model.beans.Image
import com.eldetra.ui.views.krop.KropThumbnailTransformation
import com.eldetra.utils.rx.RxArrayList
import kotlinx.android.synthetic.main.rv_adjust_wallpics.view.*

/**
 * Thumbnail strip of the adjust screen: each image drawn with its crop and split lines, the one
 * being edited highlighted. A tap on another image highlights it and reports its position.
 */
class AdjustWallpicsContentAdapter(
        private val context: Context,
        private val images: RxArrayList<Image>,
        selectedIndex: Int,
        private val itemClick: (Int) -> Unit
) : RecyclerView.Adapter<AdjustWallpicsContentAdapter.ViewHolder>() {

    private var selected = selectedIndex

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(parent)

    override fun getItemCount(): Int = images.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(images[position], position == selected)
    }

    inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.rv_adjust_wallpics)) {

        fun bind(image: Image, isSelected: Boolean) {
            // The transformation draws the image's own crop and divide type, so changes to them
            // show once the row rebinds.
            Glide.with(context)
                    .load(image.path)
                    .apply(RequestOptions().transform(KropThumbnailTransformation(image.transformation, image.divideType)))
                    .into(itemView.adjustWallpicsCardIv)

            // invisible rather than gone keeps the block's space in the layout.
            if (isSelected) itemView.adjustWallpicsCardSelectedBlock.visible() else itemView.adjustWallpicsCardSelectedBlock.invisible()

            itemView.adjustWallpicsCardIv.setOnClickListener {
                val position = adapterPosition
                // NO_POSITION covers a holder whose row is being removed or is not yet laid out.
                // Tapping the already selected image does nothing, so itemClick fires only on a
                // change.
                if (position != RecyclerView.NO_POSITION && position != selected) {
                    val previous = selected
                    selected = position
                    // Both rows rebind: with selected 2 and a tap on 5, row 2 loses its highlight
                    // and row 5 gains it.
                    notifyItemChanged(previous)
                    notifyItemChanged(position)
                    itemClick(position)
                }
            }
        }
    }
}
