/*
 * Fills the six injected fields of an existing OrderHistoryPresenterImpl, either all at once from
 * providers through injectMembers or one by one through the static setters the factory calls after
 * construction. Each setter writes the field directly, because a Kotlin lateinit property exposes
 * its backing field with its setter's visibility.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;
import android.os.Handler;
import com.eldetra.model.UserData;
import com.eldetra.model.database.AppDataBase;
import com.eldetra.rest.RestApi;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderHistoryPresenterImpl_MembersInjector implements MembersInjector<OrderHistoryPresenterImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<UserData> userDataProvider;

  private final Provider<RestApi> apiProvider;

  private final Provider<Handler> handlerUiProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AppDataBase> dbProvider;

  /**
   * Stores the six providers without calling them; nothing is fetched until injectMembers runs.
   */
  public OrderHistoryPresenterImpl_MembersInjector(Provider<Context> contextProvider, Provider<UserData> userDataProvider, Provider<RestApi> apiProvider, Provider<Handler> handlerUiProvider, Provider<Gson> gsonProvider, Provider<AppDataBase> dbProvider) {
    this.contextProvider = contextProvider;
    this.userDataProvider = userDataProvider;
    this.apiProvider = apiProvider;
    this.handlerUiProvider = handlerUiProvider;
    this.gsonProvider = gsonProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<OrderHistoryPresenterImpl> create(Provider<Context> contextProvider, Provider<UserData> userDataProvider, Provider<RestApi> apiProvider, Provider<Handler> handlerUiProvider, Provider<Gson> gsonProvider, Provider<AppDataBase> dbProvider) {
    return new OrderHistoryPresenterImpl_MembersInjector(contextProvider, userDataProvider, apiProvider, handlerUiProvider, gsonProvider, dbProvider);
  }

  @Override
  public void injectMembers(OrderHistoryPresenterImpl instance) {
    // Each provider is called once per injectMembers call, so injecting the same instance twice
    // replaces every field.
    injectContext(instance, contextProvider.get());
    injectUserData(instance, userDataProvider.get());
    injectApi(instance, apiProvider.get());
    injectHandlerUi(instance, handlerUiProvider.get());
    injectGson(instance, gsonProvider.get());
    injectDb(instance, dbProvider.get());
  }

  public static void injectContext(OrderHistoryPresenterImpl instance, Context context) {
    instance.context = context;
  }

  public static void injectUserData(OrderHistoryPresenterImpl instance, UserData userData) {
    instance.userData = userData;
  }

  /**
   * The api set here is the one loadOrderHistory calls for the history request.
   */
  public static void injectApi(OrderHistoryPresenterImpl instance, RestApi api) {
    instance.api = api;
  }

  /**
   * The handlerUi set here carries every view call that loadOrderHistory makes.
   */
  public static void injectHandlerUi(OrderHistoryPresenterImpl instance, Handler handlerUi) {
    instance.handlerUi = handlerUi;
  }

  public static void injectGson(OrderHistoryPresenterImpl instance, Gson gson) {
    instance.gson = gson;
  }

  /**
   * db backs both the inserts in loadOrderHistory and the Flowable subscribed in onResume.
   */
  public static void injectDb(OrderHistoryPresenterImpl instance, AppDataBase db) {
    instance.db = db;
  }
}
