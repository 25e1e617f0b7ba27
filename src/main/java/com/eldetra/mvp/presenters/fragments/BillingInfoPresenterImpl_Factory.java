/*
 * Builds a wired BillingInfoPresenterImpl on every get() call. The view is obtained first and
 * passed to the constructor. The eight other dependencies are then pulled from their providers and
 * written into the presenter's fields through the static setters of
 * BillingInfoPresenterImpl_MembersInjector, so this class and that one assign exactly the same
 * fields. The factory keeps only providers and asks each one again on every call. Whether a call
 * yields a shared or a fresh dependency is decided by the provider, not here.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;
import android.os.Handler;

import com.eldetra.model.UserData;
import com.eldetra.model.database.AppDataBase;
import com.eldetra.mvp.views.fragments.BillingInfoView;
import com.eldetra.rest.RestApi;
import com.eldetra.rest.RestSaveChargeApi;
import com.eldetra.utils.ddna.DdnaUtil;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BillingInfoPresenterImpl_Factory implements Factory<BillingInfoPresenterImpl> {
  /**
   * The only provider whose value goes through the constructor; the other eight feed field
   * assignment after construction.
   */
  private final Provider<BillingInfoView> viewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AppDataBase> dbProvider;

  private final Provider<RestSaveChargeApi> saveChargeApiProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<UserData> userDataProvider;

  private final Provider<RestApi> apiProvider;

  private final Provider<DdnaUtil> ddnaUtilProvider;

  private final Provider<Handler> handlerUiProvider;

  /**
   * Stores the providers without calling them, so no dependency is resolved until get() runs.
   */
  public BillingInfoPresenterImpl_Factory(
      Provider<BillingInfoView> viewProvider,
      Provider<Context> contextProvider,
      Provider<AppDataBase> dbProvider,
      Provider<RestSaveChargeApi> saveChargeApiProvider,
      Provider<Gson> gsonProvider,
      Provider<UserData> userDataProvider,
      Provider<RestApi> apiProvider,
      Provider<DdnaUtil> ddnaUtilProvider,
      Provider<Handler> handlerUiProvider) {
    this.viewProvider = viewProvider;
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
    this.saveChargeApiProvider = saveChargeApiProvider;
    this.gsonProvider = gsonProvider;
    this.userDataProvider = userDataProvider;
    this.apiProvider = apiProvider;
    this.ddnaUtilProvider = ddnaUtilProvider;
    this.handlerUiProvider = handlerUiProvider;
  }

  @Override
  public BillingInfoPresenterImpl get() {
    // The view must be fetched before anything else because the instance has to exist before any
    // field setter can write into it.
    BillingInfoPresenterImpl instance = new BillingInfoPresenterImpl(viewProvider.get());
    // Fields are filled in a fixed order, context first and handlerUi last, and all only after the
    // constructor has returned, so code inside the constructor cannot rely on any of them.
    BillingInfoPresenterImpl_MembersInjector.injectContext(instance, contextProvider.get());
    BillingInfoPresenterImpl_MembersInjector.injectDb(instance, dbProvider.get());
    BillingInfoPresenterImpl_MembersInjector.injectSaveChargeApi(instance, saveChargeApiProvider.get());
    BillingInfoPresenterImpl_MembersInjector.injectGson(instance, gsonProvider.get());
    BillingInfoPresenterImpl_MembersInjector.injectUserData(instance, userDataProvider.get());
    BillingInfoPresenterImpl_MembersInjector.injectApi(instance, apiProvider.get());
    BillingInfoPresenterImpl_MembersInjector.injectDdnaUtil(instance, ddnaUtilProvider.get());
    BillingInfoPresenterImpl_MembersInjector.injectHandlerUi(instance, handlerUiProvider.get());
    // A new presenter is returned on each call; nothing is cached in this factory.
    return instance;
  }

  /**
   * Only wraps the nine providers; their order here must match the constructor's parameter order.
   */
  public static Factory<BillingInfoPresenterImpl> create(
      Provider<BillingInfoView> viewProvider,
      Provider<Context> contextProvider,
      Provider<AppDataBase> dbProvider,
      Provider<RestSaveChargeApi> saveChargeApiProvider,
      Provider<Gson> gsonProvider,
      Provider<UserData> userDataProvider,
      Provider<RestApi> apiProvider,
      Provider<DdnaUtil> ddnaUtilProvider,
      Provider<Handler> handlerUiProvider) {
    return new BillingInfoPresenterImpl_Factory(viewProvider, contextProvider, dbProvider, saveChargeApiProvider, gsonProvider, userDataProvider, apiProvider, ddnaUtilProvider, handlerUiProvider);
  }

  /**
   * Runs the constructor alone and injects no field, so the caller must set all eight
   * dependencies, for example with the MembersInjector, before the presenter uses them.
   */
  public static BillingInfoPresenterImpl newBillingInfoPresenterImpl(BillingInfoView view) {
    return new BillingInfoPresenterImpl(view);
  }
}
