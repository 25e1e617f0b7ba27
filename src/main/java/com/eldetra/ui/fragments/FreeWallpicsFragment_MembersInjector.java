/*
 * Gives a FreeWallpicsFragment its presenter, user data and discount manager. The three providers
 * are stored at construction, and injectMembers pulls one value from each in a fixed order and
 * routes it through a static setter per field. Those setters can also be used directly to replace
 * a single field without touching the others. Every assignment goes straight into a non-private
 * field of the fragment.
 */
package com.eldetra.ui.fragments;

import com.eldetra.model.DiscountManager;
import com.eldetra.model.UserData;
import com.eldetra.mvp.presenters.fragments.FreeWallpicsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FreeWallpicsFragment_MembersInjector implements MembersInjector<FreeWallpicsFragment> {
    /**
     * Kept for the injector's lifetime; the three providers are read only inside injectMembers,
     * one get each per call.
     */
    private final Provider<FreeWallpicsPresenter> freeWallpicsPresenterProvider;

    private final Provider<UserData> userDataProvider;

    private final Provider<DiscountManager> discountManagerProvider;

    public FreeWallpicsFragment_MembersInjector(Provider<FreeWallpicsPresenter> freeWallpicsPresenterProvider,
            Provider<UserData> userDataProvider, Provider<DiscountManager> discountManagerProvider) {
        this.freeWallpicsPresenterProvider = freeWallpicsPresenterProvider;
        this.userDataProvider = userDataProvider;
        this.discountManagerProvider = discountManagerProvider;
    }

    public static MembersInjector<FreeWallpicsFragment> create(
            Provider<FreeWallpicsPresenter> freeWallpicsPresenterProvider, Provider<UserData> userDataProvider,
            Provider<DiscountManager> discountManagerProvider) {
        return new FreeWallpicsFragment_MembersInjector(
                freeWallpicsPresenterProvider, userDataProvider, discountManagerProvider);
    }

    @Override
    public void injectMembers(FreeWallpicsFragment instance) {
        injectFreeWallpicsPresenter(instance, freeWallpicsPresenterProvider.get());
        injectUserData(instance, userDataProvider.get());
        injectDiscountManager(instance, discountManagerProvider.get());
    }

    public static void injectFreeWallpicsPresenter(
            FreeWallpicsFragment instance, FreeWallpicsPresenter freeWallpicsPresenter) {
        instance.freeWallpicsPresenter = freeWallpicsPresenter;
    }

    public static void injectUserData(FreeWallpicsFragment instance, UserData userData) {
        instance.userData = userData;
    }

    /**
     * Overwrites any earlier discount manager; a null argument is stored as is.
     */
    public static void injectDiscountManager(
            FreeWallpicsFragment instance, DiscountManager discountManager) {
        instance.discountManager = discountManager;
    }
}
