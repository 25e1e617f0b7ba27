/*
 * Builds ShippingInfoPresenterImpl objects. get passes the view from its provider to the
 * constructor, then sets six more fields through the static setters of
 * ShippingInfoPresenterImpl_MembersInjector, so construction and field injection happen in one
 * call. Each get call returns a new presenter and asks all seven providers again.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;
import android.os.Handler;

import com.eldetra.model.UserData;
import com.eldetra.mvp.views.fragments.ShippingInfoView;
import com.eldetra.rest.RestApi;
import com.eldetra.utils.ddna.DdnaUtil;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShippingInfoPresenterImpl_Factory
    implements Factory<ShippingInfoPresenterImpl> {
  private final Provider<ShippingInfoView> viewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Handler> handlerUiProvider;

  private final Provider<RestApi> apiProvider;

  private final Provider<UserData> userDataProvider;

  private final Provider<DdnaUtil> ddnaUtilProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Only stores the providers; nothing is fetched until get runs.
   */
  public ShippingInfoPresenterImpl_Factory(Provider<ShippingInfoView> viewProvider,
      Provider<Context> contextProvider, Provider<Handler> handlerUiProvider,
      Provider<RestApi> apiProvider, Provider<UserData> userDataProvider,
      Provider<DdnaUtil> ddnaUtilProvider, Provider<Gson> gsonProvider) {
    this.viewProvider = viewProvider;
    this.contextProvider = contextProvider;
    this.handlerUiProvider = handlerUiProvider;
    this.apiProvider = apiProvider;
    this.userDataProvider = userDataProvider;
    this.ddnaUtilProvider = ddnaUtilProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * The six fields are assigned after the constructor returns, so the constructor has only the
   * view and not the injected context, handler, API, user data, DdnaUtil or Gson values. Any code
   * that needs those values must run later.
   */
  @Override
  public ShippingInfoPresenterImpl get() {
    ShippingInfoPresenterImpl instance = new ShippingInfoPresenterImpl(viewProvider.get());
    ShippingInfoPresenterImpl_MembersInjector.injectContext(instance, contextProvider.get());
    ShippingInfoPresenterImpl_MembersInjector.injectHandlerUi(instance, handlerUiProvider.get());
    ShippingInfoPresenterImpl_MembersInjector.injectApi(instance, apiProvider.get());
    ShippingInfoPresenterImpl_MembersInjector.injectUserData(instance, userDataProvider.get());
    ShippingInfoPresenterImpl_MembersInjector.injectDdnaUtil(instance, ddnaUtilProvider.get());
    ShippingInfoPresenterImpl_MembersInjector.injectGson(instance, gsonProvider.get());
    return instance;
  }

  public static Factory<ShippingInfoPresenterImpl> create(
      Provider<ShippingInfoView> viewProvider, Provider<Context> contextProvider,
      Provider<Handler> handlerUiProvider, Provider<RestApi> apiProvider,
      Provider<UserData> userDataProvider, Provider<DdnaUtil> ddnaUtilProvider,
      Provider<Gson> gsonProvider) {
    return new ShippingInfoPresenterImpl_Factory(viewProvider, contextProvider, handlerUiProvider,
        apiProvider, userDataProvider, ddnaUtilProvider, gsonProvider);
  }

  /**
   * Calls the constructor alone and sets none of the six other fields, so a caller that uses it
   * must inject them itself, for example through ShippingInfoPresenterImpl_MembersInjector.
   */
  public static ShippingInfoPresenterImpl newShippingInfoPresenterImpl(ShippingInfoView view) {
    return new ShippingInfoPresenterImpl(view);
  }
}
