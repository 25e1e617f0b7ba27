/*
 * Builds SettingsPresenterImpl for Dagger. The view goes to the constructor, then context and
 * userData are set through the members injector's static setters before get returns a new
 * instance.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;
import com.eldetra.model.UserData;
import com.eldetra.mvp.views.fragments.SettingsView;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsPresenterImpl_Factory implements Factory<SettingsPresenterImpl> {
  private final Provider<SettingsView> viewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserData> userDataProvider;

  public SettingsPresenterImpl_Factory(Provider<SettingsView> viewProvider, Provider<Context> contextProvider, Provider<UserData> userDataProvider) {
    this.viewProvider = viewProvider;
    this.contextProvider = contextProvider;
    this.userDataProvider = userDataProvider;
  }

  @Override
  public SettingsPresenterImpl get() {
    // Each get asks the view provider again and builds a new presenter.
    SettingsPresenterImpl instance = new SettingsPresenterImpl(viewProvider.get());
    SettingsPresenterImpl_MembersInjector.injectContext(instance, contextProvider.get());
    SettingsPresenterImpl_MembersInjector.injectUserData(instance, userDataProvider.get());
    return instance;
  }

  public static Factory<SettingsPresenterImpl> create(Provider<SettingsView> viewProvider, Provider<Context> contextProvider, Provider<UserData> userDataProvider) {
    return new SettingsPresenterImpl_Factory(viewProvider, contextProvider, userDataProvider);
  }

  /**
   * Skips field injection, so context and userData throw UninitializedPropertyAccessException if
   * read before being set, and initSwitchers reads userData.
   */
  public static SettingsPresenterImpl newSettingsPresenterImpl(SettingsView view) {
    return new SettingsPresenterImpl(view);
  }
}
