/*
 * RxJava Consumer that, on every selection emission, recounts the tiles of all selected images
 * into the presenter's mCount and then reprices.
 */
package com.eldetra.mvp.presenters.fragments

import com.eldetra.model.beans.Image
import com.eldetra.utils.ImagesSelect
import com.eldetra.utils.rx.RxArrayList

import io.reactivex.functions.Consumer

internal class OrderDetailsCountConsumer(private val presenter: OrderDetailsPresenterImpl): Consumer<RxArrayList<Image>> {
    override fun accept(it: RxArrayList<Image>) {
        presenter.setUiPrices()
        // The count is rebuilt from scratch on each emission, so it is reset first.
        presenter.mCount = 0
        ImagesSelect.getSelectedImages().forEach { image ->
            // Tiles per copy: type 0 gives 9, 1 or 2 give 3. For example, 2 copies of type 0 add
            // 18.
            val tilesPerCopy = when (image.divideType) {
                0 -> 9
                1, 2 -> 3
                else -> 1
            }
            // Zero or negative copies are skipped, so they never lower the count.
            if (image.copies * tilesPerCopy > 0) presenter.mCount = presenter.mCount + image.copies * tilesPerCopy
        }
        // setPrices runs after the loop, so it sees the new mCount. For example, 2 copies of type
        // 0 plus 1 copy of type 5 give 18 + 1 = 19.
        presenter.setPrices()
    }
}
