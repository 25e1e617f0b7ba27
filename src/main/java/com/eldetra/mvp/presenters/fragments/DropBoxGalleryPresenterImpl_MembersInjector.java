/*
 * Sets the presenter's injected context field, either from its own provider in injectMembers or
 * through the static injectContext that the factory calls.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DropBoxGalleryPresenterImpl_MembersInjector implements MembersInjector<DropBoxGalleryPresenterImpl> {
  private final Provider<Context> contextProvider;

  public DropBoxGalleryPresenterImpl_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<DropBoxGalleryPresenterImpl> create(Provider<Context> contextProvider) {
    return new DropBoxGalleryPresenterImpl_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(DropBoxGalleryPresenterImpl instance) {
    injectContext(instance, contextProvider.get());
  }

  public static void injectContext(DropBoxGalleryPresenterImpl instance, Context context) {
    // Writes the lateinit field directly; reading context before this runs throws
    // UninitializedPropertyAccessException.
    instance.context = context;
  }
}
