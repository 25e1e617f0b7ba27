/*
 * Builds OrderHistoryPresenterImpl for Dagger from seven providers. The view goes to the
 * constructor, and the six lateinit fields are set afterwards through the members injector's
 * static setters. Every get asks each provider once and returns a new presenter, so all fields are
 * set before anyone holds the instance.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;
import android.os.Handler;
import com.eldetra.model.UserData;
import com.eldetra.model.database.AppDataBase;
import com.eldetra.mvp.views.fragments.OrderHistoryView;
import com.eldetra.rest.RestApi;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderHistoryPresenterImpl_Factory implements Factory<OrderHistoryPresenterImpl> {
  /**
   * Providers are kept rather than values, so each get asks them again.
   */
  private final Provider<OrderHistoryView> viewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserData> userDataProvider;

  private final Provider<RestApi> apiProvider;

  private final Provider<Handler> handlerUiProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AppDataBase> dbProvider;

  public OrderHistoryPresenterImpl_Factory(Provider<OrderHistoryView> viewProvider, Provider<Context> contextProvider, Provider<UserData> userDataProvider, Provider<RestApi> apiProvider, Provider<Handler> handlerUiProvider, Provider<Gson> gsonProvider, Provider<AppDataBase> dbProvider) {
    this.viewProvider = viewProvider;
    this.contextProvider = contextProvider;
    this.userDataProvider = userDataProvider;
    this.apiProvider = apiProvider;
    this.handlerUiProvider = handlerUiProvider;
    this.gsonProvider = gsonProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public OrderHistoryPresenterImpl get() {
    // The constructor receives only the view; the injected fields are still unset while it runs.
    OrderHistoryPresenterImpl instance = new OrderHistoryPresenterImpl(viewProvider.get());
    OrderHistoryPresenterImpl_MembersInjector.injectContext(instance, contextProvider.get());
    OrderHistoryPresenterImpl_MembersInjector.injectUserData(instance, userDataProvider.get());
    OrderHistoryPresenterImpl_MembersInjector.injectApi(instance, apiProvider.get());
    OrderHistoryPresenterImpl_MembersInjector.injectHandlerUi(instance, handlerUiProvider.get());
    OrderHistoryPresenterImpl_MembersInjector.injectGson(instance, gsonProvider.get());
    // db is set last. Since nothing is read here, the order of the setters does not change the
    // result.
    OrderHistoryPresenterImpl_MembersInjector.injectDb(instance, dbProvider.get());
    return instance;
  }

  /**
   * Static factory that only stores the providers.
   */
  public static Factory<OrderHistoryPresenterImpl> create(Provider<OrderHistoryView> viewProvider, Provider<Context> contextProvider, Provider<UserData> userDataProvider, Provider<RestApi> apiProvider, Provider<Handler> handlerUiProvider, Provider<Gson> gsonProvider, Provider<AppDataBase> dbProvider) {
    return new OrderHistoryPresenterImpl_Factory(viewProvider, contextProvider, userDataProvider, apiProvider, handlerUiProvider, gsonProvider, dbProvider);
  }

  /**
   * Creates a presenter without any field injection, so its six lateinit fields throw
   * UninitializedPropertyAccessException if read before being set.
   */
  public static OrderHistoryPresenterImpl newOrderHistoryPresenterImpl(OrderHistoryView view) {
    return new OrderHistoryPresenterImpl(view);
  }
}
