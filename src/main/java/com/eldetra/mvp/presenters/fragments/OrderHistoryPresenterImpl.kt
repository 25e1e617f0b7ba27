/*
 * Drives the order history screen, with the database as the source of what is shown.
 * updateOrderHistory starts loadOrderHistory, which stores the server's orders, and the Flowable
 * subscribed in onResume pushes every stored change to the view. loadOrderHistory reads the
 * injected fields through the presenter, so it shares them with this class.
 */
package com.eldetra.mvp.presenters.fragments

import android.content.Context
import android.os.Handler
import com.eldetra.model.UserData
import com.eldetra.model.database.AppDataBase
import com.eldetra.mvp.views.fragments.OrderHistoryView
import com.eldetra.rest.RestApi
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.experimental.launch

class OrderHistoryPresenterImpl @Inject constructor(internal val view: OrderHistoryView) : OrderHistoryPresenter {
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var userData: UserData
    @Inject
    lateinit var api: RestApi
    @Inject
    lateinit var handlerUi: Handler
    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var db: AppDataBase

    private var historyOrdersDisposable: Disposable? = null

    override fun onViewCreated() {
        // true marks the first load, whose failures are only logged.
        updateOrderHistory(true)
    }

    /**
     * The server's orders are written to the database; the list on screen follows the database
     * through the subscription made in onResume.
     */
    override fun updateOrderHistory(firstTime: Boolean) {
        // launch with no context uses the default dispatcher, and loadOrderHistory posts its view
        // calls through handlerUi rather than making them in place.
        launch {
            loadOrderHistory(this@OrderHistoryPresenterImpl, firstTime)
        }
    }

    override fun onResume() {
        historyOrdersDisposable = db.historyOrderDAO().getHistoryOrderFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { orders ->
                    if (orders.isEmpty()) view.showEmptyRvTv() else view.showRv()
                    view.setContentAdapterData(orders)
                }
    }

    override fun onPause() {
        historyOrdersDisposable?.dispose()
    }
}
