/*
 * Creates a ChoosePhotosNewPresenterImpl on every get() call. The view goes through the
 * constructor, then context and userData are written through the static setters of
 * ChoosePhotosNewPresenterImpl_MembersInjector. Each call asks all three providers again and
 * returns a new presenter.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;

import com.eldetra.model.UserData;
import com.eldetra.mvp.views.fragments.ChoosePhotosNewView;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChoosePhotosNewPresenterImpl_Factory implements Factory<ChoosePhotosNewPresenterImpl> {
  private final Provider<ChoosePhotosNewView> viewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserData> userDataProvider;

  /**
   * Stores providers only; nothing is resolved until get().
   */
  public ChoosePhotosNewPresenterImpl_Factory(Provider<ChoosePhotosNewView> viewProvider,
      Provider<Context> contextProvider, Provider<UserData> userDataProvider) {
    this.viewProvider = viewProvider;
    this.contextProvider = contextProvider;
    this.userDataProvider = userDataProvider;
  }

  @Override
  public ChoosePhotosNewPresenterImpl get() {
    // Context is set before userData, and both only after the constructor returns, so the
    // constructor sees neither.
    ChoosePhotosNewPresenterImpl instance = new ChoosePhotosNewPresenterImpl(viewProvider.get());
    ChoosePhotosNewPresenterImpl_MembersInjector.injectContext(instance, contextProvider.get());
    ChoosePhotosNewPresenterImpl_MembersInjector.injectUserData(instance, userDataProvider.get());
    return instance;
  }

  public static Factory<ChoosePhotosNewPresenterImpl> create(
      Provider<ChoosePhotosNewView> viewProvider, Provider<Context> contextProvider,
      Provider<UserData> userDataProvider) {
    return new ChoosePhotosNewPresenterImpl_Factory(viewProvider, contextProvider, userDataProvider);
  }

  /**
   * Leaves context and userData unset; the caller must inject them before the presenter uses them.
   */
  public static ChoosePhotosNewPresenterImpl newChoosePhotosNewPresenterImpl(
      ChoosePhotosNewView view) {
    return new ChoosePhotosNewPresenterImpl(view);
  }
}
