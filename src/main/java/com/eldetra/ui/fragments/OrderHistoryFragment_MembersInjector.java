/*
 * Supplies an OrderHistoryFragment with a database, a handler and a presenter. The three providers
 * are fixed at construction, and injectMembers reads each once, in the order db, handler,
 * presenter. Each value goes through a static setter that assigns the matching package-visible
 * field. The setters can also be used alone.
 */
package com.eldetra.ui.fragments;

import android.os.Handler;

import com.eldetra.model.database.AppDataBase;
import com.eldetra.mvp.presenters.fragments.OrderHistoryPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderHistoryFragment_MembersInjector implements MembersInjector<OrderHistoryFragment> {
    /**
     * The database provider is asked first in injectMembers, so if it fails, the handler and
     * presenter are never requested.
     */
    private final Provider<AppDataBase> dbProvider;

    private final Provider<Handler> handlerUiProvider;

    private final Provider<OrderHistoryPresenter> orderPresenterProvider;

    public OrderHistoryFragment_MembersInjector(Provider<AppDataBase> dbProvider, Provider<Handler> handlerUiProvider,
            Provider<OrderHistoryPresenter> orderPresenterProvider) {
        this.dbProvider = dbProvider;
        this.handlerUiProvider = handlerUiProvider;
        this.orderPresenterProvider = orderPresenterProvider;
    }

    public static MembersInjector<OrderHistoryFragment> create(Provider<AppDataBase> dbProvider,
            Provider<Handler> handlerUiProvider, Provider<OrderHistoryPresenter> orderPresenterProvider) {
        return new OrderHistoryFragment_MembersInjector(dbProvider, handlerUiProvider, orderPresenterProvider);
    }

    @Override
    public void injectMembers(OrderHistoryFragment instance) {
        injectDb(instance, dbProvider.get());
        injectHandlerUi(instance, handlerUiProvider.get());
        injectOrderPresenter(instance, orderPresenterProvider.get());
    }

    public static void injectDb(OrderHistoryFragment instance, AppDataBase db) {
        instance.db = db;
    }

    public static void injectHandlerUi(OrderHistoryFragment instance, Handler handlerUi) {
        instance.handlerUi = handlerUi;
    }

    public static void injectOrderPresenter(
            OrderHistoryFragment instance, OrderHistoryPresenter orderPresenter) {
        instance.orderPresenter = orderPresenter;
    }
}
