/*
 * Assigns eight dependencies to an already constructed BillingInfoPresenterImpl. injectMembers
 * fetches each value from its provider and hands it to a static setter.
 * BillingInfoPresenterImpl_Factory calls the same setters directly after building the presenter,
 * so both paths write identical fields in an identical order. The setters assign fields directly,
 * which requires those presenter fields to be reachable from this package. No value is checked, so
 * a provider that returns null leaves that field null.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;
import android.os.Handler;

import com.eldetra.model.UserData;
import com.eldetra.model.database.AppDataBase;
import com.eldetra.rest.RestApi;
import com.eldetra.rest.RestSaveChargeApi;
import com.eldetra.utils.ddna.DdnaUtil;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BillingInfoPresenterImpl_MembersInjector implements MembersInjector<BillingInfoPresenterImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<AppDataBase> dbProvider;

  private final Provider<RestSaveChargeApi> saveChargeApiProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<UserData> userDataProvider;

  private final Provider<RestApi> apiProvider;

  private final Provider<DdnaUtil> ddnaUtilProvider;

  private final Provider<Handler> handlerUiProvider;

  /**
   * Keeps the providers only; values are fetched later, inside injectMembers.
   */
  public BillingInfoPresenterImpl_MembersInjector(
      Provider<Context> contextProvider,
      Provider<AppDataBase> dbProvider,
      Provider<RestSaveChargeApi> saveChargeApiProvider,
      Provider<Gson> gsonProvider,
      Provider<UserData> userDataProvider,
      Provider<RestApi> apiProvider,
      Provider<DdnaUtil> ddnaUtilProvider,
      Provider<Handler> handlerUiProvider) {
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
    this.saveChargeApiProvider = saveChargeApiProvider;
    this.gsonProvider = gsonProvider;
    this.userDataProvider = userDataProvider;
    this.apiProvider = apiProvider;
    this.ddnaUtilProvider = ddnaUtilProvider;
    this.handlerUiProvider = handlerUiProvider;
  }

  /**
   * Parameter order here must match the constructor; a swapped pair of providers with different
   * types would not compile, but the order is still relied on by callers.
   */
  public static MembersInjector<BillingInfoPresenterImpl> create(
      Provider<Context> contextProvider,
      Provider<AppDataBase> dbProvider,
      Provider<RestSaveChargeApi> saveChargeApiProvider,
      Provider<Gson> gsonProvider,
      Provider<UserData> userDataProvider,
      Provider<RestApi> apiProvider,
      Provider<DdnaUtil> ddnaUtilProvider,
      Provider<Handler> handlerUiProvider) {
    return new BillingInfoPresenterImpl_MembersInjector(contextProvider, dbProvider, saveChargeApiProvider, gsonProvider, userDataProvider, apiProvider, ddnaUtilProvider, handlerUiProvider);
  }

  /**
   * Each call queries every provider again, so injecting the same instance twice can replace
   * fields with different objects if a provider hands out new ones.
   */
  @Override
  public void injectMembers(BillingInfoPresenterImpl instance) {
    // Order mirrors the factory's get(), context first and handlerUi last.
    injectContext(instance, contextProvider.get());
    injectDb(instance, dbProvider.get());
    injectSaveChargeApi(instance, saveChargeApiProvider.get());
    injectGson(instance, gsonProvider.get());
    injectUserData(instance, userDataProvider.get());
    injectApi(instance, apiProvider.get());
    injectDdnaUtil(instance, ddnaUtilProvider.get());
    injectHandlerUi(instance, handlerUiProvider.get());
  }

  /**
   * Plain assignment with no null check; a later call simply overwrites the earlier value.
   */
  public static void injectContext(BillingInfoPresenterImpl instance, Context context) {
    instance.context = context;
  }

  public static void injectDb(BillingInfoPresenterImpl instance, AppDataBase db) {
    instance.db = db;
  }

  /**
   * Takes the save-charge client separately from the general RestApi set by injectApi; both end up
   * as distinct fields on the presenter.
   */
  public static void injectSaveChargeApi(BillingInfoPresenterImpl instance,
      RestSaveChargeApi saveChargeApi) {
    instance.saveChargeApi = saveChargeApi;
  }

  public static void injectGson(BillingInfoPresenterImpl instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectUserData(BillingInfoPresenterImpl instance, UserData userData) {
    instance.userData = userData;
  }

  public static void injectApi(BillingInfoPresenterImpl instance, RestApi api) {
    instance.api = api;
  }

  public static void injectDdnaUtil(BillingInfoPresenterImpl instance, DdnaUtil ddnaUtil) {
    instance.ddnaUtil = ddnaUtil;
  }

  /**
   * Last setter in both injection paths. Adding a field means adding a setter here, a call in
   * injectMembers, a provider in both constructors and a call in
   * BillingInfoPresenterImpl_Factory.get().
   */
  public static void injectHandlerUi(BillingInfoPresenterImpl instance, Handler handlerUi) {
    instance.handlerUi = handlerUi;
  }
}
