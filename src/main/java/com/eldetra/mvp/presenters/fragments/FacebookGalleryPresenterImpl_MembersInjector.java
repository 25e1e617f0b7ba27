/*
 * Fills the presenter's context field. injectMembers takes it from the stored provider, while the
 * factory calls the static injectContext.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FacebookGalleryPresenterImpl_MembersInjector implements MembersInjector<FacebookGalleryPresenterImpl> {
  private final Provider<Context> contextProvider;

  public FacebookGalleryPresenterImpl_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<FacebookGalleryPresenterImpl> create(Provider<Context> contextProvider) {
    return new FacebookGalleryPresenterImpl_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(FacebookGalleryPresenterImpl instance) {
    injectContext(instance, contextProvider.get());
  }

  public static void injectContext(FacebookGalleryPresenterImpl instance, Context context) {
    // A plain field write to the lateinit property; any use of context before it throws
    // UninitializedPropertyAccessException.
    instance.context = context;
  }
}
