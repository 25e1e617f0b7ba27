/*
 * Writes eight dependencies into an existing FreeWallpicsPresenterImpl. injectMembers pulls each
 * value from its provider and passes it to a static setter, and FreeWallpicsPresenterImpl_Factory
 * invokes those same setters right after constructing the presenter. Both paths therefore assign
 * the same fields in the same order. The setters write the fields directly, so those fields must
 * be accessible from this package. Values are not validated, and a null from a provider is stored
 * as is.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;

import com.eldetra.model.DiscountManager;
import com.eldetra.model.UserData;
import com.eldetra.model.database.AppDataBase;
import com.eldetra.rest.RestApi;
import com.eldetra.utils.SharedPreferencesUtil;
import com.eldetra.utils.ddna.DdnaUtil;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FreeWallpicsPresenterImpl_MembersInjector implements MembersInjector<FreeWallpicsPresenterImpl> {
  private final Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider;

  private final Provider<UserData> userDataProvider;

  private final Provider<RestApi> apiProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AppDataBase> dbProvider;

  private final Provider<DiscountManager> discountManagerProvider;

  private final Provider<DdnaUtil> ddnaUtilProvider;

  /**
   * Stores providers only; nothing is fetched until injectMembers runs.
   */
  public FreeWallpicsPresenterImpl_MembersInjector(
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider,
      Provider<UserData> userDataProvider, Provider<RestApi> apiProvider,
      Provider<Gson> gsonProvider, Provider<Context> contextProvider,
      Provider<AppDataBase> dbProvider, Provider<DiscountManager> discountManagerProvider,
      Provider<DdnaUtil> ddnaUtilProvider) {
    this.sharedPreferencesUtilProvider = sharedPreferencesUtilProvider;
    this.userDataProvider = userDataProvider;
    this.apiProvider = apiProvider;
    this.gsonProvider = gsonProvider;
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
    this.discountManagerProvider = discountManagerProvider;
    this.ddnaUtilProvider = ddnaUtilProvider;
  }

  /**
   * Builds a new injector around the given providers; argument order must match the constructor.
   */
  public static MembersInjector<FreeWallpicsPresenterImpl> create(
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider,
      Provider<UserData> userDataProvider, Provider<RestApi> apiProvider,
      Provider<Gson> gsonProvider, Provider<Context> contextProvider,
      Provider<AppDataBase> dbProvider, Provider<DiscountManager> discountManagerProvider,
      Provider<DdnaUtil> ddnaUtilProvider) {
    return new FreeWallpicsPresenterImpl_MembersInjector(sharedPreferencesUtilProvider, userDataProvider, apiProvider, gsonProvider, contextProvider, dbProvider, discountManagerProvider, ddnaUtilProvider);
  }

  /**
   * Every call re-queries all eight providers, so repeated injection of one instance may swap in
   * new objects if the providers do not share them.
   */
  @Override
  public void injectMembers(FreeWallpicsPresenterImpl instance) {
    // Same order as FreeWallpicsPresenterImpl_Factory.get(), sharedPreferencesUtil first.
    injectSharedPreferencesUtil(instance, sharedPreferencesUtilProvider.get());
    injectUserData(instance, userDataProvider.get());
    injectApi(instance, apiProvider.get());
    injectGson(instance, gsonProvider.get());
    injectContext(instance, contextProvider.get());
    injectDb(instance, dbProvider.get());
    injectDiscountManager(instance, discountManagerProvider.get());
    injectDdnaUtil(instance, ddnaUtilProvider.get());
  }

  /**
   * Direct assignment with no null check; a second call replaces the previous value.
   */
  public static void injectSharedPreferencesUtil(FreeWallpicsPresenterImpl instance,
      SharedPreferencesUtil sharedPreferencesUtil) {
    instance.sharedPreferencesUtil = sharedPreferencesUtil;
  }

  public static void injectUserData(FreeWallpicsPresenterImpl instance, UserData userData) {
    instance.userData = userData;
  }

  /**
   * Sets the REST client the presenter uses; this presenter receives no separate save-charge
   * client.
   */
  public static void injectApi(FreeWallpicsPresenterImpl instance, RestApi api) {
    instance.api = api;
  }

  public static void injectGson(FreeWallpicsPresenterImpl instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectContext(FreeWallpicsPresenterImpl instance, Context context) {
    instance.context = context;
  }

  public static void injectDb(FreeWallpicsPresenterImpl instance, AppDataBase db) {
    instance.db = db;
  }

  /**
   * The discount manager is injected here as well as into OrderDetailsPresenterImpl; whether both
   * get one shared object depends on its provider.
   */
  public static void injectDiscountManager(FreeWallpicsPresenterImpl instance,
      DiscountManager discountManager) {
    instance.discountManager = discountManager;
  }

  /**
   * Last setter in both paths. A new field needs a setter here, a provider in both constructors
   * and calls in injectMembers and in the factory's get().
   */
  public static void injectDdnaUtil(FreeWallpicsPresenterImpl instance, DdnaUtil ddnaUtil) {
    instance.ddnaUtil = ddnaUtil;
  }
}
