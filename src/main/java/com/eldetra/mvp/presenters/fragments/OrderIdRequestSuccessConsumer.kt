/*
 * RxJava Consumer for the order id request's Response, built with the presenter and the upload
 * list, which passes both to onOrderIdRequestSuccess on success.
 */
package com.eldetra.mvp.presenters.fragments

import com.eldetra.model.beans.payments.UploadImageItem
import com.eldetra.model.beans.Response

import io.reactivex.functions.Consumer

internal class OrderIdRequestSuccessConsumer(private val presenter:OrderDetailsPresenterImpl,private val uploadList:List<UploadImageItem>) :Consumer<Response> {
    override fun accept(it: Response) {
        // The ArrayList copy keeps later changes to uploadList out of the success handler.
        presenter.onOrderIdRequestSuccess(it, ArrayList(uploadList))
    }

}
