/*
 * Produces a FreeWallpicsPresenterImpl on every get() call. The view is fetched and passed to the
 * constructor, then eight dependencies are written through the static setters of
 * FreeWallpicsPresenterImpl_MembersInjector: shared preferences, user data, REST client, Gson,
 * context, database, discount manager and DdnaUtil. Unlike the billing presenter, no Handler is
 * injected here. Every provider is queried again on each call, and nothing is cached.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;

import com.eldetra.model.DiscountManager;
import com.eldetra.model.UserData;
import com.eldetra.model.database.AppDataBase;
import com.eldetra.mvp.views.fragments.FreeWallpicsView;
import com.eldetra.rest.RestApi;
import com.eldetra.utils.SharedPreferencesUtil;
import com.eldetra.utils.ddna.DdnaUtil;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FreeWallpicsPresenterImpl_Factory implements Factory<FreeWallpicsPresenterImpl> {
  /**
   * Feeds the constructor; the remaining providers are used only for field assignment afterwards.
   */
  private final Provider<FreeWallpicsView> viewProvider;

  private final Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider;

  private final Provider<UserData> userDataProvider;

  private final Provider<RestApi> apiProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AppDataBase> dbProvider;

  private final Provider<DiscountManager> discountManagerProvider;

  private final Provider<DdnaUtil> ddnaUtilProvider;

  /**
   * Stores the providers without calling them; the parameter order is the one create() and get()
   * rely on.
   */
  public FreeWallpicsPresenterImpl_Factory(Provider<FreeWallpicsView> viewProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider,
      Provider<UserData> userDataProvider, Provider<RestApi> apiProvider,
      Provider<Gson> gsonProvider, Provider<Context> contextProvider,
      Provider<AppDataBase> dbProvider, Provider<DiscountManager> discountManagerProvider,
      Provider<DdnaUtil> ddnaUtilProvider) {
    this.viewProvider = viewProvider;
    this.sharedPreferencesUtilProvider = sharedPreferencesUtilProvider;
    this.userDataProvider = userDataProvider;
    this.apiProvider = apiProvider;
    this.gsonProvider = gsonProvider;
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
    this.discountManagerProvider = discountManagerProvider;
    this.ddnaUtilProvider = ddnaUtilProvider;
  }

  @Override
  public FreeWallpicsPresenterImpl get() {
    // The view comes first because an instance must exist before its fields can be set.
    FreeWallpicsPresenterImpl instance = new FreeWallpicsPresenterImpl(viewProvider.get());
    // Field order follows the injector's injectMembers, sharedPreferencesUtil first; all eight
    // assignments happen after the constructor, so the constructor cannot use them.
    FreeWallpicsPresenterImpl_MembersInjector.injectSharedPreferencesUtil(instance, sharedPreferencesUtilProvider.get());
    FreeWallpicsPresenterImpl_MembersInjector.injectUserData(instance, userDataProvider.get());
    FreeWallpicsPresenterImpl_MembersInjector.injectApi(instance, apiProvider.get());
    FreeWallpicsPresenterImpl_MembersInjector.injectGson(instance, gsonProvider.get());
    FreeWallpicsPresenterImpl_MembersInjector.injectContext(instance, contextProvider.get());
    FreeWallpicsPresenterImpl_MembersInjector.injectDb(instance, dbProvider.get());
    FreeWallpicsPresenterImpl_MembersInjector.injectDiscountManager(instance, discountManagerProvider.get());
    // ddnaUtil is assigned last; the presenter is complete only once this line has run.
    FreeWallpicsPresenterImpl_MembersInjector.injectDdnaUtil(instance, ddnaUtilProvider.get());
    // A distinct presenter is returned each time; callers that need one shared instance must keep
    // it themselves.
    return instance;
  }

  /**
   * Only wraps the providers into a new factory; no dependency is resolved at this point.
   */
  public static Factory<FreeWallpicsPresenterImpl> create(Provider<FreeWallpicsView> viewProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider,
      Provider<UserData> userDataProvider, Provider<RestApi> apiProvider,
      Provider<Gson> gsonProvider, Provider<Context> contextProvider,
      Provider<AppDataBase> dbProvider, Provider<DiscountManager> discountManagerProvider,
      Provider<DdnaUtil> ddnaUtilProvider) {
    return new FreeWallpicsPresenterImpl_Factory(viewProvider, sharedPreferencesUtilProvider, userDataProvider, apiProvider, gsonProvider, contextProvider, dbProvider, discountManagerProvider, ddnaUtilProvider);
  }

  /**
   * Bypasses every setter, so all eight fields stay unset until the caller injects them.
   */
  public static FreeWallpicsPresenterImpl newFreeWallpicsPresenterImpl(FreeWallpicsView view) {
    return new FreeWallpicsPresenterImpl(view);
  }
}
