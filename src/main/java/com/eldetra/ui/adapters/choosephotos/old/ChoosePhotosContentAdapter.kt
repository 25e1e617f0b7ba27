/*
 * Shows images as a grid whose selection lives in the shared selectedImages list, matched by path.
 * It reports through callbacks: add tile, the copies count reaching 99, and low quality. A tile's
 * numbered badge is its place in selectedImages, so removals renumber through a full refresh while
 * additions touch only the tapped tile. setData swaps the list without notifying, so
 * notifyDataChanged must follow it.
 */
package com.eldetra.ui.adapters.choosephotos.old

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.eldetra.R
import com.eldetra.extensions.gone
import com.eldetra.extensions.inflate
import com.eldetra.extensions.visible
import com.eldetra.model.beans.Image
import com.eldetra.utils.ImagesSelect
import com.eldetra.utils.rx.RxArrayList
import kotlinx.android.synthetic.main.rv_old_gallery.view.*
import java.util.ArrayList

/**
 * Photo grid of the older sources (type 1 Facebook, 2 Instagram, 4 Dropbox), with the selection
 * rules of ChoosePhotosNewMainAdapter. For Dropbox the first tile adds photos (addClick).
 */
class ChoosePhotosContentAdapter(
        private val context: Context,
        private var images: ArrayList<Image>,
        private val selectedImages: RxArrayList<Image>,
        private val type: Int,
        private val addClick: () -> Unit,
        private val showErrorClick: () -> Unit,
        private val showLQClick: () -> Unit
) : RecyclerView.Adapter<ChoosePhotosContentAdapter.ViewHolder>() {

    companion object {
        const val DROPBOX = 4
    }

    /** Tiles before the photos: the add tile for Dropbox. */
    private val offset = if (type == DROPBOX) 1 else 0

    fun setData(images: ArrayList<Image>) {
        this.images = images
    }

    fun notifyDataChanged() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(parent)

    override fun getItemCount(): Int = images.size + offset

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position < offset) holder.bindAdd() else holder.bind(images[position - offset])
    }

    inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.rv_old_gallery)) {

        fun bindAdd() {
            itemView.oldGalleryCardAddBlock.visible()
            itemView.oldGalleryCardLQBlock.gone()
            itemView.oldGalleryCardSelectedBlock.gone()
            // A recycled holder may still have a photo load pending; clearing it stops that image
            // from landing on the add tile, and the photo's click listener is removed too.
            Glide.with(context).clear(itemView.oldGalleryCardIv)
            itemView.oldGalleryCardIv.setImageDrawable(null)
            itemView.oldGalleryCardIv.setOnClickListener(null)
            itemView.oldGalleryCardAddBlock.setOnClickListener { addClick() }
        }

        fun bind(image: Image) {
            // Holders are reused between the add tile and photos, so the add block must be hidden
            // here.
            itemView.oldGalleryCardAddBlock.gone()
            Glide.with(context)
                    .load(image.path)
                    .apply(RequestOptions().centerCrop())
                    .into(itemView.oldGalleryCardIv)

            // Images smaller than 800x800 are low quality and can't be selected. The Dropbox
            // chooser reports no pixel size, so its picks are not held to it.
            if (type != DROPBOX && (image.width < 800 || image.height < 800)) {
                itemView.oldGalleryCardLQBlock.visible()
                itemView.oldGalleryCardSelectedBlock.gone()
                // A low-quality tile's tap only calls showLQClick, and the return skips all
                // selection logic.
                itemView.oldGalleryCardIv.setOnClickListener { showLQClick() }
                return
            }

            itemView.oldGalleryCardLQBlock.gone()
            // These sources load new Image objects, so the selection is matched by path.
            val index = selectedImages.indexOfFirst { it.path == image.path }
            // isSelected is recomputed from selectedImages on every bind, so the flag follows the
            // shared list even if that list changed elsewhere.
            image.isSelected = index >= 0
            if (image.isSelected) {
                // The badge shows the 1-based place, so with selectedImages [A, B], B shows 2.
                itemView.oldGalleryCardSelectedTv.text = (index + 1).toString()
                itemView.oldGalleryCardSelectedBlock.visible()
            } else {
                itemView.oldGalleryCardSelectedBlock.gone()
            }

            itemView.oldGalleryCardIv.setOnClickListener {
                if (!image.isSelected) {
                    // At most 99 copies may be selected.
                    if (ImagesSelect.getCopiesCount(selectedImages) < 99) {
                        image.isSelected = true
                        selectedImages.add(image)
                        // The new image is last in the list, so its number is the list size;
                        // adding a third image shows 3.
                        itemView.oldGalleryCardSelectedTv.text = selectedImages.size.toString()
                        itemView.oldGalleryCardSelectedBlock.visible()
                    } else {
                        showErrorClick()
                    }
                } else {
                    val selectedIndex = selectedImages.indexOfFirst { it.path == image.path }
                    // The index is looked up again at tap time because earlier removals may have
                    // moved the image. A path that is not found just clears the flag.
                    if (selectedIndex >= 0) selectedImages.removeAt(selectedIndex)
                    image.isSelected = false
                    itemView.oldGalleryCardSelectedBlock.gone()
                    // The numbers of the images after the removed one change.
                    notifyDataSetChanged()
                }
            }
        }
    }
}
