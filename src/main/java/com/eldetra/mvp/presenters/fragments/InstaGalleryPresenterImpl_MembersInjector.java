/*
 * Sets the two injected fields of an existing InstaGalleryPresenterImpl from providers, either
 * through injectMembers or through the static setters that the factory calls right after
 * construction.
 */
package com.eldetra.mvp.presenters.fragments;

import android.content.Context;
import com.eldetra.model.UserData;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InstaGalleryPresenterImpl_MembersInjector implements MembersInjector<InstaGalleryPresenterImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<UserData> userDataProvider;

  public InstaGalleryPresenterImpl_MembersInjector(Provider<Context> contextProvider, Provider<UserData> userDataProvider) {
    this.contextProvider = contextProvider;
    this.userDataProvider = userDataProvider;
  }

  public static MembersInjector<InstaGalleryPresenterImpl> create(Provider<Context> contextProvider, Provider<UserData> userDataProvider) {
    return new InstaGalleryPresenterImpl_MembersInjector(contextProvider, userDataProvider);
  }

  @Override
  public void injectMembers(InstaGalleryPresenterImpl instance) {
    injectContext(instance, contextProvider.get());
    injectUserData(instance, userDataProvider.get());
  }

  /**
   * Writes the field directly, because a Kotlin lateinit property exposes its backing field with
   * the setter's visibility, which is public here.
   */
  public static void injectContext(InstaGalleryPresenterImpl instance, Context context) {
    instance.context = context;
  }

  public static void injectUserData(InstaGalleryPresenterImpl instance, UserData userData) {
    instance.userData = userData;
  }
}
