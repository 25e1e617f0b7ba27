/*
 * Fills the injectable fields of an OrderDetailsPresenterImpl that already exists, taking one
 * value from each of eight providers: context, UI handler, REST API, Gson, user data,
 * shared-preferences helper, DdnaUtil and discount manager. The constructor or create stores the
 * providers. injectMembers then asks each provider once per call and passes the result to a static
 * setter, which writes it straight into the matching field. Each static setter can also be called
 * on its own to set one field, because it touches nothing else and the target fields are reachable
 * from this package.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;
import android.os.Handler;

import com.eldetra.model.DiscountManager;
import com.eldetra.model.UserData;
import com.eldetra.rest.RestApi;
import com.eldetra.utils.SharedPreferencesUtil;
import com.eldetra.utils.ddna.DdnaUtil;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderDetailsPresenterImpl_MembersInjector
    implements MembersInjector<OrderDetailsPresenterImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Handler> handlerUiProvider;

  private final Provider<RestApi> apiProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<UserData> userDataProvider;

  private final Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider;

  private final Provider<DdnaUtil> ddnaUtilProvider;

  private final Provider<DiscountManager> discountManagerProvider;

  /**
   * Stores the providers as given and calls none of them, so no dependency is obtained until
   * injectMembers runs.
   */
  public OrderDetailsPresenterImpl_MembersInjector(Provider<Context> contextProvider,
      Provider<Handler> handlerUiProvider, Provider<RestApi> apiProvider,
      Provider<Gson> gsonProvider, Provider<UserData> userDataProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider,
      Provider<DdnaUtil> ddnaUtilProvider, Provider<DiscountManager> discountManagerProvider) {
    this.contextProvider = contextProvider;
    this.handlerUiProvider = handlerUiProvider;
    this.apiProvider = apiProvider;
    this.gsonProvider = gsonProvider;
    this.userDataProvider = userDataProvider;
    this.sharedPreferencesUtilProvider = sharedPreferencesUtilProvider;
    this.ddnaUtilProvider = ddnaUtilProvider;
    this.discountManagerProvider = discountManagerProvider;
  }

  /**
   * Takes the providers in the same order as the constructor and returns the injector typed as the
   * MembersInjector interface, so callers rely only on injectMembers.
   */
  public static MembersInjector<OrderDetailsPresenterImpl> create(
      Provider<Context> contextProvider, Provider<Handler> handlerUiProvider,
      Provider<RestApi> apiProvider, Provider<Gson> gsonProvider,
      Provider<UserData> userDataProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider,
      Provider<DdnaUtil> ddnaUtilProvider, Provider<DiscountManager> discountManagerProvider) {
    return new OrderDetailsPresenterImpl_MembersInjector(contextProvider, handlerUiProvider,
        apiProvider, gsonProvider, userDataProvider, sharedPreferencesUtilProvider, ddnaUtilProvider,
        discountManagerProvider);
  }

  /**
   * Each call fetches a fresh value from every provider, so whether the presenter shares an object
   * with others or gets its own depends on how each provider is bound, not on this method. The
   * steps are independent assignments, so their order has no effect, and injecting the same
   * presenter twice overwrites every field.
   */
  @Override
  public void injectMembers(OrderDetailsPresenterImpl instance) {
    injectContext(instance, contextProvider.get());
    injectHandlerUi(instance, handlerUiProvider.get());
    injectApi(instance, apiProvider.get());
    injectGson(instance, gsonProvider.get());
    injectUserData(instance, userDataProvider.get());
    injectSharedPreferencesUtil(instance, sharedPreferencesUtilProvider.get());
    injectDdnaUtil(instance, ddnaUtilProvider.get());
    injectDiscountManager(instance, discountManagerProvider.get());
  }

  /**
   * Assigns the field directly with no null check, so a null value is stored as is.
   */
  public static void injectContext(OrderDetailsPresenterImpl instance, Context context) {
    instance.context = context;
  }

  public static void injectHandlerUi(OrderDetailsPresenterImpl instance, Handler handlerUi) {
    instance.handlerUi = handlerUi;
  }

  public static void injectApi(OrderDetailsPresenterImpl instance, RestApi api) {
    instance.api = api;
  }

  public static void injectGson(OrderDetailsPresenterImpl instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectUserData(OrderDetailsPresenterImpl instance, UserData userData) {
    instance.userData = userData;
  }

  public static void injectSharedPreferencesUtil(OrderDetailsPresenterImpl instance,
      SharedPreferencesUtil sharedPreferencesUtil) {
    instance.sharedPreferencesUtil = sharedPreferencesUtil;
  }

  public static void injectDdnaUtil(OrderDetailsPresenterImpl instance, DdnaUtil ddnaUtil) {
    instance.ddnaUtil = ddnaUtil;
  }

  public static void injectDiscountManager(OrderDetailsPresenterImpl instance,
      DiscountManager discountManager) {
    instance.discountManager = discountManager;
  }
}
