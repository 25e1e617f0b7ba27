/*
 * Fills the two injected fields of ChoosePhotosNewFragment, a UI Handler and its presenter, as
 * Dagger's MembersInjector for that fragment. create wraps the two providers. injectMembers pulls
 * one value from each provider on every call and hands it to the static inject methods. Those
 * methods write straight into the fragment's fields, so the fields must stay non-private and
 * visible from this package.
 */
package com.eldetra.ui.fragments.choosephotos;

import android.os.Handler;

import com.eldetra.mvp.presenters.fragments.ChoosePhotosNewPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChoosePhotosNewFragment_MembersInjector implements MembersInjector<ChoosePhotosNewFragment> {
  private final Provider<Handler> handlerUiProvider;

  private final Provider<ChoosePhotosNewPresenter> choosePhotosNewPresenterProvider;

  public ChoosePhotosNewFragment_MembersInjector(
      Provider<Handler> handlerUiProvider,
      Provider<ChoosePhotosNewPresenter> choosePhotosNewPresenterProvider) {
    this.handlerUiProvider = handlerUiProvider;
    this.choosePhotosNewPresenterProvider = choosePhotosNewPresenterProvider;
  }

  public static MembersInjector<ChoosePhotosNewFragment> create(
      Provider<Handler> handlerUiProvider,
      Provider<ChoosePhotosNewPresenter> choosePhotosNewPresenterProvider) {
    return new ChoosePhotosNewFragment_MembersInjector(
        handlerUiProvider, choosePhotosNewPresenterProvider);
  }

  @Override
  public void injectMembers(final ChoosePhotosNewFragment instance) {
    // The Handler is set before the presenter. Each get() may return a new or a shared instance,
    // depending on how the provider is bound.
    injectHandlerUi(instance, handlerUiProvider.get());
    injectChoosePhotosNewPresenter(instance, choosePhotosNewPresenterProvider.get());
  }

  public static void injectHandlerUi(ChoosePhotosNewFragment instance, Handler handlerUi) {
    instance.handlerUi = handlerUi;
  }

  public static void injectChoosePhotosNewPresenter(
      ChoosePhotosNewFragment instance, ChoosePhotosNewPresenter choosePhotosNewPresenter) {
    instance.choosePhotosNewPresenter = choosePhotosNewPresenter;
  }
}
