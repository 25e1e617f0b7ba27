/*
 * A RecyclerView adapter for order history cards. Each card shows the order's id, date, status,
 * prices, an optional discount row and a horizontal inner list of the order's wallpics, which are
 * read from the database. setData replaces the backing list. bind fills the views straight away,
 * then starts the wallpics query in an async coroutine. A second coroutine, launched on the
 * Android context, awaits that query and installs the inner adapter. Each holder keeps its last UI
 * job so that the next bind can cancel it first.
 */
package com.eldetra.ui.adapters.orderhistory

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.eldetra.R
import com.eldetra.extensions.getPrice
import com.eldetra.extensions.gone
import com.eldetra.extensions.setViewsGone
import com.eldetra.extensions.setViewsVisible
import com.eldetra.extensions.visible
import com.eldetra.model.database.AppDataBase
import com.eldetra.model.database.entities.HistoryOrder
import com.eldetra.model.database.entities.HistoryWallpic
import com.eldetra.ui.adapters.decorators.OrderHistoryInnerItemDecorator
import com.eldetra.utils.coroutines.Android

import kotlinx.android.synthetic.main.rv_order_history.view.*

import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch

/**
 * db is used only to read the wallpics of each bound order, and onImageClick is passed unchanged
 * to every inner adapter.
 */
class OrderHistoryContentAdapter (private var db: AppDataBase,
                                  private var onImageClick: (image: String) -> Unit): RecyclerView.Adapter<OrderHistoryContentAdapter.ViewHolder>() {

    /**
     * The adapter's own copy of the orders; item count and positions are read from it.
     */
    private val orders = mutableListOf<HistoryOrder>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.rv_order_history, parent, false))
    }

    override fun getItemCount(): Int {
        return orders.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(orders[position])
    }

    /**
     * Clears and then copies, so later changes to the caller's list don't show up here.
     */
    fun setData(orders: List<HistoryOrder>) {
        this.orders.clear()
        this.orders.addAll(orders)
    }
    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        // The load of the order last bound here; a rebind cancels it so it can't fill in another order.
        private var wallpicsJob: Job? = null

        fun bind(order: HistoryOrder?) {

            // When order is null, the id shows as "#null", because toString on a null value
            // returns "null".
            itemView.orderHistoryCardOrderIdTv.text = "#${order?.orderId.toString()}"
            itemView.orderHistoryCardDateTv.text = order?.date

            // status of the order
            when (order?.status) {
                // Statuses 1, 3 and any other value share the pending text view with a different
                // string, while 2 shows the separate sent view. Every branch sets both views
                // because holders are reused.
                1 -> {
                    itemView.orderHistoryCardPendingStatusTv.text = itemView.context.getString(R.string.pending)
                    itemView.orderHistoryCardPendingStatusTv.visible()
                    itemView.orderHistoryCardSentStatusTv.gone()
                }
                2 -> {
                    itemView.orderHistoryCardPendingStatusTv.gone()
                    itemView.orderHistoryCardSentStatusTv.visible()
                }
                3 -> {
                    itemView.orderHistoryCardPendingStatusTv.text = itemView.context.getString(R.string.canceled)
                    itemView.orderHistoryCardPendingStatusTv.visible()
                    itemView.orderHistoryCardSentStatusTv.gone()
                }

                else -> {
                    itemView.orderHistoryCardPendingStatusTv.text = itemView.context.getString(R.string.unknown)
                    itemView.orderHistoryCardPendingStatusTv.visible()
                    itemView.orderHistoryCardSentStatusTv.gone()
                }
            }

            // check whether is there any discount, if no --> hide disc views
            val priceBeforeDiscount = order?.totalPrice

            // Holds totalPrice minus finalPrice, for example 50 - 40 = 10. It throws if finalPrice
            // is null while order and totalPrice are not.
            val priceAfterDiscount = if (order != null && priceBeforeDiscount != null) {
                    priceBeforeDiscount - order.finalPrice!!
            } else {
                null
            }

            // Only a positive difference shows the discount row. Zero or a negative value hides it
            // again on a reused holder.
            if (priceAfterDiscount != null && priceAfterDiscount > 0) {
                setViewsVisible(itemView.orderHistoryCardDiscountTv,
                    itemView.orderHistoryCardDiscountPriceTv)
                itemView.orderHistoryCardDiscountPriceTv.text = "$${priceAfterDiscount.getPrice()}"
            } else {
                setViewsGone(itemView.orderHistoryCardDiscountTv,
                    itemView.orderHistoryCardDiscountPriceTv)
            }

            // getPrice is called on nullable values here, so it takes null.
            itemView.orderHistoryCardWallpicsSetPriceTv.text = "$${order?.totalPrice.getPrice()}"
            itemView.orderHistoryCardTotalPriceTv.text = "$${order?.finalPrice.getPrice()}"
            val count = order?.count
            itemView.orderHistoryCardWallpicsSetTv.text = "$count ${itemView.context.getString(R.string.wallpics_set)}"

            itemView.orderHistoryCardRv.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            itemView.orderHistoryCardRv.setHasFixedSize(true)
            // Removes the decoration left by the previous bind so decorations don't pile up. The
            // card ends with one decorator only when count is positive.
            if (itemView.orderHistoryCardRv.itemDecorationCount == 1) {
                itemView.orderHistoryCardRv.removeItemDecorationAt(0)
            }
            if (itemView.orderHistoryCardRv.itemDecorationCount == 0 && count != null && count > 0)
                itemView.orderHistoryCardRv.addItemDecoration(OrderHistoryInnerItemDecorator(count))


            // get wallpics from db to display them on RV
            var wallpics: List<HistoryWallpic>? = null

            // The query starts as soon as bind runs, and its result is written into the local
            // wallpics.
            val getWallpicsDef =
                async {
                    wallpics = db.appDao().getWallpics(orderId = order!!.orderId)
                }

            // Cancelling the previous UI job keeps a stale order's list from being installed after
            // this rebind.
            wallpicsJob?.cancel()
            wallpicsJob = launch (Android){
                getWallpicsDef.await()
                // After await returns, wallpics has been assigned. await rethrows any failure from
                // the query.
                itemView.orderHistoryCardRv.adapter = OrderHistoryInnerContentAdapter(itemView.context, wallpics!!, onImageClick)
            }
            }
    }
}
