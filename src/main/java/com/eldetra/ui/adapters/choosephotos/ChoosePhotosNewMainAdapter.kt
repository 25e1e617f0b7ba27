/*
 * Binds each Image into a card: Glide loads a centre-cropped thumbnail, and a tap adds the image
 * to the shared selectedImages list or removes it. Selection is held in two places,
 * Image.isSelected and membership in selectedImages, and each tap updates both. Images under 800
 * pixels on either side are never selectable and only trigger showLQClick. The number badge is the
 * image's 1-based place in selectedImages.
 */
package com.eldetra.ui.adapters.choosephotos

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

import kotlinx.android.synthetic.main.rv_choose_photos.view.*

import java.util.ArrayList

// ChoosePhotosNewMainAdapter class which
// overrides the methods of
// ChoosePhotosNewDelegateAdapter class
class ChoosePhotosNewMainAdapter(
        private val context: Context,
        private val images: ArrayList<Image>,
        private val selectedImages: RxArrayList<Image>,
        private val showErrorClick: () -> Unit,
        private val showLQClick: () -> Unit) : ChoosePhotosNewDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ChoosePhotosNewViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val elem = holder as ChoosePhotosNewViewHolder
        // The position indexes the same images list whose size the outer adapter reports as its
        // item count.
        elem.bind(images[position])
    }

    inner class ChoosePhotosNewViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.rv_choose_photos)) {
        fun bind(image: Image) {
            val requestOptions = RequestOptions()
                    .centerCrop()
            Glide.with(context)
                    .load(image.path)
                    .apply(requestOptions)
                    .into(itemView.choosePhotosCardIv)



            // Images smaller than 800x800 are low quality and can't be selected
            if (image.width < 800 || image.height < 800) {
                itemView.choosePhotosCardLQBlock.visible()
                itemView.choosePhotosCardSelectedBlock.gone()
                itemView.choosePhotosCardIv.setOnClickListener {
                    showLQClick()
                }
            } else {

                if (image.isSelected) {
                    // Each branch sets both overlays, because a recycled holder may still show the
                    // previous image's blocks.
                    itemView.choosePhotosCardLQBlock.gone()
                    itemView.choosePhotosCardSelectedBlock.visible()
                    // Show the 1-based position of this image in the selection
                    var i = 0
                    // The loop runs through the whole list, so if the path appears twice the last
                    // match sets the badge. With selection [A, B, C], binding C shows 3.
                    for (im in selectedImages) {
                        i++
                        if (im.path == image.path) {
                            itemView.choosePhotosCardSelectedTv.text = i.toString()
                        }
                    }

                } else {
                    itemView.choosePhotosCardLQBlock.gone()
                    itemView.choosePhotosCardSelectedBlock.gone()
                }

                // The listener is set again on every bind, so a recycled view acts on its current
                // image.
                itemView.choosePhotosCardIv.setOnClickListener {

                    if (!image.isSelected) {
                        // At most 99 copies may be selected
                        if (ImagesSelect.getCopiesCount(selectedImages) < 99) {
                            image.isSelected = true
                            selectedImages.add(image)
                            // With two images already selected, the new one is added at index 2,
                            // so the badge reads 3.
                            itemView.choosePhotosCardSelectedTv.text = (selectedImages.indexOf(image) + 1).toString()
                            itemView.choosePhotosCardSelectedBlock.visible()
                        } else {
                            showErrorClick()
                        }
                    } else {
                        var i = 0
                        var del = 0
                        // del keeps the index of the last entry whose path matches this image.
                        for (im in selectedImages) {


                            if (im.path == image.path) {
                                del = i

                            }
                            i++
                        }

                        selectedImages.removeAt(del)
                        image.isSelected = false
                        itemView.choosePhotosCardSelectedBlock.gone()
                    }
                }

            }


        }
    }
}
