/*
 * Sets the six injectable fields of a ShippingInfoPresenterImpl that is already built: context, UI
 * handler, REST API, user data, DdnaUtil and Gson. It holds one provider per field. injectMembers
 * takes a value from each provider and passes it to a static setter that assigns the field
 * directly. ShippingInfoPresenterImpl_Factory reuses these static setters after it constructs a
 * presenter, so changing how a field is set here also changes the factory path.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;
import android.os.Handler;

import com.eldetra.model.UserData;
import com.eldetra.rest.RestApi;
import com.eldetra.utils.ddna.DdnaUtil;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShippingInfoPresenterImpl_MembersInjector
    implements MembersInjector<ShippingInfoPresenterImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Handler> handlerUiProvider;

  private final Provider<RestApi> apiProvider;

  private final Provider<UserData> userDataProvider;

  private final Provider<DdnaUtil> ddnaUtilProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Stores the providers only; values are requested later, once per injectMembers call.
   */
  public ShippingInfoPresenterImpl_MembersInjector(
      Provider<Context> contextProvider, Provider<Handler> handlerUiProvider,
      Provider<RestApi> apiProvider, Provider<UserData> userDataProvider,
      Provider<DdnaUtil> ddnaUtilProvider, Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.handlerUiProvider = handlerUiProvider;
    this.apiProvider = apiProvider;
    this.userDataProvider = userDataProvider;
    this.ddnaUtilProvider = ddnaUtilProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<ShippingInfoPresenterImpl> create(
      Provider<Context> contextProvider, Provider<Handler> handlerUiProvider,
      Provider<RestApi> apiProvider, Provider<UserData> userDataProvider,
      Provider<DdnaUtil> ddnaUtilProvider, Provider<Gson> gsonProvider) {
    return new ShippingInfoPresenterImpl_MembersInjector(contextProvider, handlerUiProvider,
        apiProvider, userDataProvider, ddnaUtilProvider, gsonProvider);
  }

  /**
   * Every provider is asked again on each call, and each setter only assigns its field, so the
   * order has no effect and injecting the same presenter twice replaces all six values.
   */
  @Override
  public void injectMembers(ShippingInfoPresenterImpl instance) {
    injectContext(instance, contextProvider.get());
    injectHandlerUi(instance, handlerUiProvider.get());
    injectApi(instance, apiProvider.get());
    injectUserData(instance, userDataProvider.get());
    injectDdnaUtil(instance, ddnaUtilProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  /**
   * A plain assignment with no null check. The view field is not set here because the presenter
   * receives it through its constructor.
   */
  public static void injectContext(ShippingInfoPresenterImpl instance, Context context) {
    instance.context = context;
  }

  public static void injectHandlerUi(ShippingInfoPresenterImpl instance, Handler handlerUi) {
    instance.handlerUi = handlerUi;
  }

  public static void injectApi(ShippingInfoPresenterImpl instance, RestApi api) {
    instance.api = api;
  }

  public static void injectUserData(ShippingInfoPresenterImpl instance, UserData userData) {
    instance.userData = userData;
  }

  public static void injectDdnaUtil(ShippingInfoPresenterImpl instance, DdnaUtil ddnaUtil) {
    instance.ddnaUtil = ddnaUtil;
  }

  public static void injectGson(ShippingInfoPresenterImpl instance, Gson gson) {
    instance.gson = gson;
  }
}
