/*
 * Builds InstaGalleryPresenterImpl for Dagger. The view goes into the constructor, and context and
 * userData are then set through the members injector's static setters, so both lateinit fields are
 * set before get returns.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;
import com.eldetra.model.UserData;
import com.eldetra.mvp.views.fragments.InstaGalleryView;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InstaGalleryPresenterImpl_Factory implements Factory<InstaGalleryPresenterImpl> {
  private final Provider<InstaGalleryView> viewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserData> userDataProvider;

  public InstaGalleryPresenterImpl_Factory(Provider<InstaGalleryView> viewProvider, Provider<Context> contextProvider, Provider<UserData> userDataProvider) {
    this.viewProvider = viewProvider;
    this.contextProvider = contextProvider;
    this.userDataProvider = userDataProvider;
  }

  @Override
  public InstaGalleryPresenterImpl get() {
    // Each get calls every provider once and returns a new instance.
    InstaGalleryPresenterImpl instance = new InstaGalleryPresenterImpl(viewProvider.get());
    InstaGalleryPresenterImpl_MembersInjector.injectContext(instance, contextProvider.get());
    InstaGalleryPresenterImpl_MembersInjector.injectUserData(instance, userDataProvider.get());
    return instance;
  }

  public static Factory<InstaGalleryPresenterImpl> create(Provider<InstaGalleryView> viewProvider, Provider<Context> contextProvider, Provider<UserData> userDataProvider) {
    return new InstaGalleryPresenterImpl_Factory(viewProvider, contextProvider, userDataProvider);
  }

  /**
   * Builds without field injection: context and userData stay unset, and reading either one before
   * it is set throws UninitializedPropertyAccessException.
   */
  public static InstaGalleryPresenterImpl newInstaGalleryPresenterImpl(InstaGalleryView view) {
    return new InstaGalleryPresenterImpl(view);
  }
}
