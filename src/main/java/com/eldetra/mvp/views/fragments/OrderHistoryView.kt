/*
 * Order history screen calls: toolbar, an empty-list text or the list, refresh and loading
 * indicators, messages, and orders to show.
 */
package com.eldetra.mvp.views.fragments

import com.eldetra.model.database.entities.HistoryOrder

interface OrderHistoryView {
    fun initToolbar()
    fun showEmptyRvTv()
    fun showRv()
    fun stopRefreshingAnim()
    fun removeLoading()
    fun showToast(message: String)
    fun setContentAdapterData(orders: List<HistoryOrder>)
    fun showNotificationDialog(error: String)
}
