/*
 * Sets context and userData on an existing SettingsPresenterImpl, either all at once from
 * providers in injectMembers or one at a time through the static setters the factory uses. Each
 * setter writes the lateinit property's backing field directly.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;
import com.eldetra.model.UserData;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsPresenterImpl_MembersInjector implements MembersInjector<SettingsPresenterImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<UserData> userDataProvider;

  public SettingsPresenterImpl_MembersInjector(Provider<Context> contextProvider, Provider<UserData> userDataProvider) {
    this.contextProvider = contextProvider;
    this.userDataProvider = userDataProvider;
  }

  public static MembersInjector<SettingsPresenterImpl> create(Provider<Context> contextProvider, Provider<UserData> userDataProvider) {
    return new SettingsPresenterImpl_MembersInjector(contextProvider, userDataProvider);
  }

  @Override
  public void injectMembers(SettingsPresenterImpl instance) {
    injectContext(instance, contextProvider.get());
    injectUserData(instance, userDataProvider.get());
  }

  public static void injectContext(SettingsPresenterImpl instance, Context context) {
    instance.context = context;
  }

  /**
   * The userData set here is where the switchers read and store the Instagram token.
   */
  public static void injectUserData(SettingsPresenterImpl instance, UserData userData) {
    instance.userData = userData;
  }
}
