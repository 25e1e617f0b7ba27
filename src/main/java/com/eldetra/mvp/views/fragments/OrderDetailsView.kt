/*
 * Declares the order summary screen: price lines, invite-code and ads discounts, a copy limit, and
 * a country spinner whose choice the caller reads back. Prices arrive as preformatted strings for
 * the text setters. startShippingInfoFragment carries the shipping price onward as an Int,
 * together with the order and the upload list.
 */
package com.eldetra.mvp.views.fragments

import com.eldetra.model.beans.Country
import com.eldetra.model.beans.payments.OrderResponse
import com.eldetra.model.beans.payments.UploadImageItem

import java.util.ArrayList

interface OrderDetailsView {
    fun startLoadingAnim()
    fun stopLoadingAnim()
    fun setTotalPriceTv(text: String)
    fun setMaxCopies(value: Int)
    fun setOldPriceTv(text: String)
    fun hideOldPriceTv()
    fun setThreeWallpicsTv(text: String)
    fun setThreeWallpicsPriceTv(text: String)
    fun setAdditionalTilesTv(text: String)
    fun setAdditionalTilesPriceTv(text: String)
    fun hideAddMoreTv()
    fun setInviteCodeTv(text: String)
    fun setInviteCodePriceTv(text: String)
    fun hideInviteCodeHyphenTv()
    fun showInviteCodeHyphenTv()
    fun disableConfirmButton()
    fun enableConfirmButton()
    fun showNoInternetDialog(tryAgain: () -> Unit, cancel: () -> Unit)
    fun setShippingPriceTv(text: String)
    fun setAdsSaleTv(text: String)
    fun hideAdsSaleTvs()
    fun setAdsSalePriceTv(text: String)
    fun showNotificationDialog(title: String)
    fun closeFragment()
    /**
     * order may be null but uploadImagesList may not. The list is typed as the mutable
     * java.util.ArrayList, so the receiving screen can change it.
     */
    fun startShippingInfoFragment(order: OrderResponse?,
                                  uploadImagesList: ArrayList<UploadImageItem>,
                                  shippingPrice: Int)

    fun showAddMoreTv(price : String)

    /**
     * Accepts a null list, while getCountrySpinnerSelectedItem still has to return a non-null
     * Country.
     */
    fun initCountrySpinner(countriesList : List<Country>?)

    fun getCountrySpinnerSelectedItem() : Country

    fun setCountrySpinnerSelection(position : Int)

    fun notifyContentAdapter()

    fun getCountrySpinnerSelectedPosition() : Int

    fun showShippingInfoDialog(text: String)

    fun changeToNoInviteCodeDiscount()

    fun changeToActiveInviteCodeDiscount()

    fun changeToInviteCodeDiscountUsed()
}
