/*
 * Dagger Factory for FacebookGalleryPresenterImpl. Each get creates a fresh presenter around the
 * provided view and then injects its context, so no instance is shared between calls.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;
import com.eldetra.mvp.views.fragments.FacebookGalleryView;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FacebookGalleryPresenterImpl_Factory implements Factory<FacebookGalleryPresenterImpl> {
  private final Provider<FacebookGalleryView> viewProvider;

  private final Provider<Context> contextProvider;

  public FacebookGalleryPresenterImpl_Factory(Provider<FacebookGalleryView> viewProvider, Provider<Context> contextProvider) {
    this.viewProvider = viewProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public FacebookGalleryPresenterImpl get() {
    FacebookGalleryPresenterImpl instance = new FacebookGalleryPresenterImpl(viewProvider.get());
    // Context arrives after construction, so the constructor and the property initializers run
    // without it.
    FacebookGalleryPresenterImpl_MembersInjector.injectContext(instance, contextProvider.get());
    return instance;
  }

  public static Factory<FacebookGalleryPresenterImpl> create(Provider<FacebookGalleryView> viewProvider, Provider<Context> contextProvider) {
    return new FacebookGalleryPresenterImpl_Factory(viewProvider, contextProvider);
  }

  /**
   * Creates the presenter from the view alone; the caller must inject context before the presenter
   * uses it.
   */
  public static FacebookGalleryPresenterImpl newFacebookGalleryPresenterImpl(FacebookGalleryView view) {
    return new FacebookGalleryPresenterImpl(view);
  }
}
