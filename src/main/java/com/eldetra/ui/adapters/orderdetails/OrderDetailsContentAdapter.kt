/*
 * Lists the order's selected images from a shared RxArrayList, reading it by index at bind time.
 * Each card loads its picture through Glide, with a KropThumbnailTransformation built from the
 * image's transformation and divideType, and shows its copy count. Clicks report the holder's
 * position at the moment of the click, not the position it was bound at.
 */
package com.eldetra.ui.adapters.orderdetails

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.eldetra.R
import com.eldetra.extensions.inflate
import com.eldetra.model.beans.Image
import com.eldetra.ui.views.krop.KropThumbnailTransformation
import com.eldetra.utils.rx.RxArrayList
import kotlinx.android.synthetic.main.rv_order_details.view.*

/**
 * The selected images of the order, each drawn with its crop and split, with its number of copies.
 * A tap on the image reports its position (to adjust it), a tap on the copies the image and its
 * position (to change them).
 */
class OrderDetailsContentAdapter(
        private val images: RxArrayList<Image>,
        private val onImageClick: (Int) -> Unit,
        private val onAmountClick: (Image, Int) -> Unit
) : RecyclerView.Adapter<OrderDetailsContentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(parent)

    override fun getItemCount(): Int = images.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(images[position])
    }

    inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.rv_order_details)) {

        fun bind(image: Image) {
            // Glide loads from image.path and applies the crop and split of this image before
            // placing the result in the card.
            Glide.with(itemView.context)
                    .load(image.path)
                    .apply(RequestOptions().transform(KropThumbnailTransformation(image.transformation, image.divideType)))
                    .into(itemView.orderDetailsCardIv)
            // The number of copies is shown as plain digits, e.g. 3 becomes "3".
            itemView.orderDetailsCardAmountTv.text = image.copies.toString()

            itemView.orderDetailsCardIv.setOnClickListener {
                // adapterPosition is read when the tap happens, so the callback gets the current
                // index after inserts or removals; NO_POSITION, for example while the item is
                // being removed, is ignored.
                if (adapterPosition != RecyclerView.NO_POSITION) onImageClick(adapterPosition)
            }
            itemView.orderDetailsCardAmountTv.setOnClickListener {
                // The image is the one captured at bind time, while the position is read at tap
                // time.
                if (adapterPosition != RecyclerView.NO_POSITION) onAmountClick(image, adapterPosition)
            }
        }
    }
}
