/*
 * RxJava error Consumer built for each order id request, holding the presenter and the selection
 * that request was for, and passing that selection to onOrderIdRequestError.
 */
package com.eldetra.mvp.presenters.fragments

import com.eldetra.model.beans.Image
import com.eldetra.utils.rx.RxArrayList

import io.reactivex.functions.Consumer

internal class OrderIdRequestErrorConsumer(private val presenter:OrderDetailsPresenterImpl,private val selectedImages:RxArrayList<Image>) :Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // The Throwable is dropped; only the captured selection reaches the error handler.
        presenter.onOrderIdRequestError(selectedImages)
    }

}
