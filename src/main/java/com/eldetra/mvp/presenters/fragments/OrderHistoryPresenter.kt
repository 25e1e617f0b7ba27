/*
 * Contract of the order history screen: loading, refreshing and lifecycle.
 */
package com.eldetra.mvp.presenters.fragments

interface OrderHistoryPresenter {
    fun onViewCreated()
    fun updateOrderHistory(firstTime: Boolean)
    fun onResume()
    fun onPause()
}
