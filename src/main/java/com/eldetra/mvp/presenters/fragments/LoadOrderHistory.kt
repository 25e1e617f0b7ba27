/*
 * Runs one order history request for OrderHistoryPresenterImpl: it reads the session id, awaits
 * the server, parses the data with Gson, and writes the orders and then their wallpics through the
 * database DAOs. View work is posted through the presenter's handlerUi, while parsing and inserts
 * run in the calling coroutine. The list on screen is not touched directly; it follows the
 * database through the presenter's own subscription.
 */
package com.eldetra.mvp.presenters.fragments

import com.eldetra.model.beans.history.OrderHistoryRequest
import com.eldetra.model.beans.history.OrderHistoryResponse
import com.eldetra.model.database.entities.HistoryOrder
import com.eldetra.model.database.entities.Wallpic
import com.google.gson.JsonElement

import kotlinx.coroutines.experimental.CoroutineScope

import ru.gildor.coroutines.retrofit.Result
import ru.gildor.coroutines.retrofit.awaitResult

import timber.log.Timber

/**
 * Fetches order history and stores orders and their wallpics in the database. When firstTime is
 * true, errors are only logged, with no toast.
 */
internal suspend fun CoroutineScope.loadOrderHistory(presenter: OrderHistoryPresenterImpl, firstTime: Boolean) {
    val sId = presenter.userData.userSId
    // Returns before any request, so removeLoading is never posted in this case.
    if (sId == null) return
    // awaitResult suspends until the call finishes and yields Ok, Error for an HTTP error status,
    // or Exception for a failed call.
    val result = presenter.api.getOrderHistory(OrderHistoryRequest(sId)).awaitResult()

    // Loading is removed on the UI handler for every result, before the result is inspected.
    presenter.handlerUi.post {
        presenter.view.removeLoading()
    }
    when (result) {
        is Result.Ok -> {
            // The data field is cast to JsonElement and parsed into OrderHistoryResponse, so a
            // value of another type makes the cast throw.
            val historyOrderResponse = presenter.gson.fromJson(result.value.data as JsonElement, OrderHistoryResponse::class.java)
            // A null orders list skips the insert. An order without wallpics is stored with a null
            // count.
            historyOrderResponse.orders?.map { HistoryOrder(it.orderId, it.date, it.totalPrice, it.finalPrice, it.status, it.wallpics?.size) }?.let { orders ->
                presenter
                        .db
                        .historyOrderDAO()
                        .insertAll(orders)
            }
            // Wallpics are keyed by their order's orderId. Orders without wallpics add none.
            historyOrderResponse.orders?.forEach { order ->
                order.wallpics?.let { pics ->
                    val wallpics = pics.map { pic ->
                        Wallpic(pic.url, order.orderId, pic.copies)
                    }
                    // There is one insert call per order that has wallpics. For example, an order
                    // with 3 wallpics, whose HistoryOrder count was stored as 3, adds 3 rows
                    // carrying its orderId.
                    presenter.db.wallpicsDAO()
                            .insertAll(wallpics)
                }
            }
        }
        is Result.Error -> {
            // Toasts only after the first load. A failed first load is only logged.
            if (!firstTime)
                presenter.handlerUi.post {
                    presenter.view.showToast("Server error. Please try again later.")
                }
            // The HTTP error is logged whether or not a toast was posted.
            Timber.d("HTTP error: ${result.response.message()}")
        }
        is Result.Exception -> {
            if (!firstTime)
                presenter.handlerUi.post {
                    presenter.view.showToast("Network problem. Please check your internet connection.")
                }
            Timber.d("Result exception ${result.exception}")
        }
        else -> {
            if (!firstTime)
                presenter.handlerUi.post {
                    presenter.view.showToast("Something went wrong, please try again later.")
                }
            Timber.d("Something went wrong, please try again later.")
        }
    }
}
