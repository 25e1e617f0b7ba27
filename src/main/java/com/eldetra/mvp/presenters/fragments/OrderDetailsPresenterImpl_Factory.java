/*
 * Produces an OrderDetailsPresenterImpl on every get() call. The view is obtained and passed to
 * the constructor. Eight dependencies follow through the static setters of
 * OrderDetailsPresenterImpl_MembersInjector, starting with context and the UI Handler and ending
 * with DdnaUtil and the discount manager. Each call queries every provider again and returns a new
 * presenter. newOrderDetailsPresenterImpl offers the constructor alone, with no fields set.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;
import android.os.Handler;

import com.eldetra.model.DiscountManager;
import com.eldetra.model.UserData;
import com.eldetra.mvp.views.fragments.OrderDetailsView;
import com.eldetra.rest.RestApi;
import com.eldetra.utils.SharedPreferencesUtil;
import com.eldetra.utils.ddna.DdnaUtil;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderDetailsPresenterImpl_Factory implements Factory<OrderDetailsPresenterImpl> {
  /**
   * Supplies the constructor argument; the other eight providers are used only for field
   * assignment afterwards.
   */
  private final Provider<OrderDetailsView> viewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Handler> handlerUiProvider;

  private final Provider<RestApi> apiProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<UserData> userDataProvider;

  private final Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider;

  private final Provider<DdnaUtil> ddnaUtilProvider;

  private final Provider<DiscountManager> discountManagerProvider;

  /**
   * Keeps the providers without calling them; this parameter order is relied on by create() and
   * get().
   */
  public OrderDetailsPresenterImpl_Factory(Provider<OrderDetailsView> viewProvider,
      Provider<Context> contextProvider, Provider<Handler> handlerUiProvider,
      Provider<RestApi> apiProvider, Provider<Gson> gsonProvider,
      Provider<UserData> userDataProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider,
      Provider<DdnaUtil> ddnaUtilProvider,
      Provider<DiscountManager> discountManagerProvider) {
    this.viewProvider = viewProvider;
    this.contextProvider = contextProvider;
    this.handlerUiProvider = handlerUiProvider;
    this.apiProvider = apiProvider;
    this.gsonProvider = gsonProvider;
    this.userDataProvider = userDataProvider;
    this.sharedPreferencesUtilProvider = sharedPreferencesUtilProvider;
    this.ddnaUtilProvider = ddnaUtilProvider;
    this.discountManagerProvider = discountManagerProvider;
  }

  @Override
  public OrderDetailsPresenterImpl get() {
    // The view must be fetched first so that an instance exists before any field setter runs.
    OrderDetailsPresenterImpl instance = new OrderDetailsPresenterImpl(viewProvider.get());
    // All fields are written after the constructor returns, so the constructor cannot rely on
    // context, handlerUi or any later dependency.
    OrderDetailsPresenterImpl_MembersInjector.injectContext(instance, contextProvider.get());
    // handlerUi is assigned second, right after context, which differs from the billing presenter,
    // where it comes last.
    OrderDetailsPresenterImpl_MembersInjector.injectHandlerUi(instance, handlerUiProvider.get());
    OrderDetailsPresenterImpl_MembersInjector.injectApi(instance, apiProvider.get());
    OrderDetailsPresenterImpl_MembersInjector.injectGson(instance, gsonProvider.get());
    OrderDetailsPresenterImpl_MembersInjector.injectUserData(instance, userDataProvider.get());
    OrderDetailsPresenterImpl_MembersInjector.injectSharedPreferencesUtil(instance, sharedPreferencesUtilProvider.get());
    OrderDetailsPresenterImpl_MembersInjector.injectDdnaUtil(instance, ddnaUtilProvider.get());
    // The discount manager is set last; the presenter is fully wired only after this line.
    OrderDetailsPresenterImpl_MembersInjector.injectDiscountManager(instance, discountManagerProvider.get());
    // Nothing is cached here, so two calls give two independent presenters.
    return instance;
  }

  /**
   * Only wraps the providers into a new factory; no dependency is resolved yet.
   */
  public static Factory<OrderDetailsPresenterImpl> create(Provider<OrderDetailsView> viewProvider,
      Provider<Context> contextProvider, Provider<Handler> handlerUiProvider,
      Provider<RestApi> apiProvider, Provider<Gson> gsonProvider,
      Provider<UserData> userDataProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider,
      Provider<DdnaUtil> ddnaUtilProvider,
      Provider<DiscountManager> discountManagerProvider) {
    return new OrderDetailsPresenterImpl_Factory(viewProvider, contextProvider, handlerUiProvider, apiProvider, gsonProvider, userDataProvider, sharedPreferencesUtilProvider, ddnaUtilProvider, discountManagerProvider);
  }

  /**
   * Skips all eight setters, so the caller must inject every dependency before the presenter uses
   * one.
   */
  public static OrderDetailsPresenterImpl newOrderDetailsPresenterImpl(OrderDetailsView view) {
    return new OrderDetailsPresenterImpl(view);
  }
}
