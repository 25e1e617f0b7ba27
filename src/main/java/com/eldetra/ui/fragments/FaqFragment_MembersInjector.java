/*
 * Sets the single UserData field of a FaqFragment: injectMembers asks the stored provider for one
 * value and writes it through injectUserData.
 */
package com.eldetra.ui.fragments;

import com.eldetra.model.UserData;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FaqFragment_MembersInjector implements MembersInjector<FaqFragment> {
    private final Provider<UserData> userDataProvider;

    public FaqFragment_MembersInjector(Provider<UserData> userDataProvider) {
        this.userDataProvider = userDataProvider;
    }

    public static MembersInjector<FaqFragment> create(Provider<UserData> userDataProvider) {
        return new FaqFragment_MembersInjector(userDataProvider);
    }

    @Override
    public void injectMembers(FaqFragment instance) {
        injectUserData(instance, userDataProvider.get());
    }

    /**
     * Writes straight to the package-visible field with no null check; calling it again overwrites
     * the earlier value.
     */
    public static void injectUserData(FaqFragment instance, UserData userData) {
        instance.userData = userData;
    }
}
