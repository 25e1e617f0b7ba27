/*
 * RxJava Consumer of selection lists that holds an OrderDetailsPresenterImpl and reaches the view
 * through it; it keeps no state.
 */
package com.eldetra.mvp.presenters.fragments

import com.eldetra.model.beans.Image
import com.eldetra.utils.rx.RxArrayList

import io.reactivex.functions.Consumer

/**
 * The emitted list is ignored; every emission just refreshes the content adapter.
 */
internal class OrderDetailsSelectedImagesConsumer(private val presenter: OrderDetailsPresenterImpl):Consumer<RxArrayList<Image>> {
    override fun accept(it: RxArrayList<Image>) {
        presenter.view.notifyContentAdapter()
    }

}
