/*
 * Hands every RecyclerView callback to a delegate adapter chosen by view type. Only PHOTO_ITEM is
 * registered, so every row goes to one ChoosePhotosNewMainAdapter built from the same list,
 * selection list and callbacks. The item count comes from images, and the delegate indexes that
 * same list by position.
 */
package com.eldetra.ui.adapters.choosephotos

import android.content.Context
import android.support.v4.util.SparseArrayCompat
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.eldetra.model.beans.Image
import com.eldetra.utils.rx.RxArrayList

import java.util.ArrayList

class ChoosePhotosNewContentAdapter(context: Context, private val images: ArrayList<Image>, selectedImages: RxArrayList<Image>, showErrorClick: () -> Unit, showLQClick: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    // Delegate that handles the PHOTO_ITEM view type
    private val choosePhotosAdapter = ChoosePhotosNewMainAdapter(context,images,selectedImages,showErrorClick,showLQClick)

    // Delegates keyed by view type
    private val delegateAdapters = SparseArrayCompat<ChoosePhotosNewDelegateAdapter>()

    /**
     * The delegates must be registered here before RecyclerView asks for holders, because the
     * lookups below use !! and throw on a view type with no delegate.
     */
    init {
        // Register the main adapter as the delegate for PHOTO_ITEM
        delegateAdapters.put(PHOTO_ITEM, choosePhotosAdapter)

    }


    companion object {
        const val PHOTO_ITEM = 0
    }

    // Every item is a photo
    override fun getItemViewType(position: Int): Int {
        return PHOTO_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type is worked out again from the position, so a new type needs both a
        // getItemViewType branch and a registered delegate.
        delegateAdapters.get(getItemViewType(position))!!.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return images.size
    }
}
