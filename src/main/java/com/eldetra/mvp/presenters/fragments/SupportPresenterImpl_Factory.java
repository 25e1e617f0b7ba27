/*
 * Builds a new SupportPresenterImpl on every get(): the view goes to its constructor, then
 * context, user data and REST API are written into its fields through
 * SupportPresenterImpl_MembersInjector. Each of the four providers is asked once per instance, so
 * every presenter gets whatever those providers hand out at that moment.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;
import com.eldetra.model.UserData;
import com.eldetra.mvp.views.fragments.SupportView;
import com.eldetra.rest.RestApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SupportPresenterImpl_Factory implements Factory<SupportPresenterImpl> {
  private final Provider<SupportView> viewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserData> userDataProvider;

  private final Provider<RestApi> apiProvider;

  public SupportPresenterImpl_Factory(Provider<SupportView> viewProvider, Provider<Context> contextProvider, Provider<UserData> userDataProvider, Provider<RestApi> apiProvider) {
    this.viewProvider = viewProvider;
    this.contextProvider = contextProvider;
    this.userDataProvider = userDataProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public SupportPresenterImpl get() {
    // The fields are set only after the constructor returns, so the constructor cannot rely on
    // context, userData or api being present.
    SupportPresenterImpl instance = new SupportPresenterImpl(viewProvider.get());
    SupportPresenterImpl_MembersInjector.injectContext(instance, contextProvider.get());
    SupportPresenterImpl_MembersInjector.injectUserData(instance, userDataProvider.get());
    SupportPresenterImpl_MembersInjector.injectApi(instance, apiProvider.get());
    return instance;
  }

  public static Factory<SupportPresenterImpl> create(Provider<SupportView> viewProvider, Provider<Context> contextProvider, Provider<UserData> userDataProvider, Provider<RestApi> apiProvider) {
    return new SupportPresenterImpl_Factory(viewProvider, contextProvider, userDataProvider, apiProvider);
  }

  /**
   * Builds with the view alone; context, userData and api stay unset until the caller injects
   * them.
   */
  public static SupportPresenterImpl newSupportPresenterImpl(SupportView view) {
    return new SupportPresenterImpl(view);
  }
}
