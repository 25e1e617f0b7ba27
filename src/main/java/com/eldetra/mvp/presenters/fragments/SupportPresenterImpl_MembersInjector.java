/*
 * Fills a SupportPresenterImpl's context, userData and api fields. injectMembers takes the values
 * from this class's own providers, while the static setters take values the caller already has, as
 * the factory does. The setters assign the fields directly, so those fields must not be private or
 * final.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;
import com.eldetra.model.UserData;
import com.eldetra.rest.RestApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SupportPresenterImpl_MembersInjector implements MembersInjector<SupportPresenterImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<UserData> userDataProvider;

  private final Provider<RestApi> apiProvider;

  public SupportPresenterImpl_MembersInjector(Provider<Context> contextProvider, Provider<UserData> userDataProvider, Provider<RestApi> apiProvider) {
    this.contextProvider = contextProvider;
    this.userDataProvider = userDataProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<SupportPresenterImpl> create(Provider<Context> contextProvider, Provider<UserData> userDataProvider, Provider<RestApi> apiProvider) {
    return new SupportPresenterImpl_MembersInjector(contextProvider, userDataProvider, apiProvider);
  }

  @Override
  public void injectMembers(SupportPresenterImpl instance) {
    // Each provider is read once per call, in the order context, user data, API, and nothing
    // checks the values for null.
    injectContext(instance, contextProvider.get());
    injectUserData(instance, userDataProvider.get());
    injectApi(instance, apiProvider.get());
  }

  public static void injectContext(SupportPresenterImpl instance, Context context) {
    instance.context = context;
  }

  public static void injectUserData(SupportPresenterImpl instance, UserData userData) {
    instance.userData = userData;
  }

  public static void injectApi(SupportPresenterImpl instance, RestApi api) {
    instance.api = api;
  }
}
