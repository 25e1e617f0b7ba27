/*
 * Gives a SupportFragment its presenter: injectMembers takes one value from the stored provider
 * and writes it through injectSupportPresenter.
 */
package com.eldetra.ui.fragments;

import com.eldetra.mvp.presenters.fragments.SupportPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SupportFragment_MembersInjector implements MembersInjector<SupportFragment> {
    private final Provider<SupportPresenter> supportPresenterProvider;

    public SupportFragment_MembersInjector(Provider<SupportPresenter> supportPresenterProvider) {
        this.supportPresenterProvider = supportPresenterProvider;
    }

    public static MembersInjector<SupportFragment> create(Provider<SupportPresenter> supportPresenterProvider) {
        return new SupportFragment_MembersInjector(supportPresenterProvider);
    }

    @Override
    public void injectMembers(SupportFragment instance) {
        injectSupportPresenter(instance, supportPresenterProvider.get());
    }

    /**
     * Assigns the package-visible field directly, replacing any earlier presenter; null is
     * accepted without a check.
     */
    public static void injectSupportPresenter(
            SupportFragment instance, SupportPresenter supportPresenter) {
        instance.supportPresenter = supportPresenter;
    }
}
