/*
 * Assigns context and userData to an existing ChoosePhotosNewPresenterImpl. injectMembers reads
 * both providers on each call and routes the values through static setters that
 * ChoosePhotosNewPresenterImpl_Factory also calls after construction.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;

import com.eldetra.model.UserData;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChoosePhotosNewPresenterImpl_MembersInjector implements MembersInjector<ChoosePhotosNewPresenterImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<UserData> userDataProvider;

  /**
   * Providers are stored, not queried; values are fetched only inside injectMembers.
   */
  public ChoosePhotosNewPresenterImpl_MembersInjector(Provider<Context> contextProvider,
      Provider<UserData> userDataProvider) {
    this.contextProvider = contextProvider;
    this.userDataProvider = userDataProvider;
  }

  public static MembersInjector<ChoosePhotosNewPresenterImpl> create(
      Provider<Context> contextProvider, Provider<UserData> userDataProvider) {
    return new ChoosePhotosNewPresenterImpl_MembersInjector(contextProvider, userDataProvider);
  }

  /**
   * Re-running this on one instance fetches fresh values and overwrites both fields.
   */
  @Override
  public void injectMembers(ChoosePhotosNewPresenterImpl instance) {
    injectContext(instance, contextProvider.get());
    injectUserData(instance, userDataProvider.get());
  }

  /**
   * Direct field writes with no null check, so the presenter's fields must be visible to this
   * package.
   */
  public static void injectContext(ChoosePhotosNewPresenterImpl instance, Context context) {
    instance.context = context;
  }

  public static void injectUserData(ChoosePhotosNewPresenterImpl instance, UserData userData) {
    instance.userData = userData;
  }
}
