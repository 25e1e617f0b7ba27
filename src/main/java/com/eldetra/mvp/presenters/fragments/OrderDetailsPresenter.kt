/*
 * Contract of the order details screen: setup, help and country choices, the order id request, and
 * lifecycle.
 */
package com.eldetra.mvp.presenters.fragments

import com.eldetra.model.beans.Image
import com.eldetra.utils.rx.RxArrayList

interface OrderDetailsPresenter {
    fun onViewCreated()
    fun onQuestionClick()
    fun onCountrySpinner(position: Int)
    fun requestOrderId(selectedImages: RxArrayList<Image>)
    fun onResume()
    fun onPause()
}
