/*
 * Wraps a presenter and an image list as a no-argument function that repeats the order-id request
 * with those same images.
 */
package com.eldetra.mvp.presenters.fragments

import com.eldetra.model.beans.Image
import com.eldetra.utils.rx.RxArrayList

internal class RequestOrderIdRetry(
private val presenter: OrderDetailsPresenterImpl,
private val selectedImages: RxArrayList<Image>
) : () -> Unit {
override fun invoke(): Unit {
presenter.requestOrderId(selectedImages)
}
}
