/*
 * Gives a MainFragment its user data, preferences helper and DdnaUtil. The constructor or create
 * stores one provider per field. Each injectMembers call asks every provider once and passes the
 * results, in order, to static setters that assign the fragment's package-visible fields. Any
 * setter can be called on its own to change one field.
 */
package com.eldetra.ui.fragments;

import com.eldetra.model.UserData;
import com.eldetra.utils.SharedPreferencesUtil;
import com.eldetra.utils.ddna.DdnaUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainFragment_MembersInjector implements MembersInjector<MainFragment> {
    private final Provider<UserData> userDataProvider;

    /**
     * Held only to be read in injectMembers; this class never caches what it returns.
     */
    private final Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider;

    private final Provider<DdnaUtil> ddnaUtilProvider;

    public MainFragment_MembersInjector(Provider<UserData> userDataProvider,
            Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider, Provider<DdnaUtil> ddnaUtilProvider) {
        this.userDataProvider = userDataProvider;
        this.sharedPreferencesUtilProvider = sharedPreferencesUtilProvider;
        this.ddnaUtilProvider = ddnaUtilProvider;
    }

    public static MembersInjector<MainFragment> create(Provider<UserData> userDataProvider,
            Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider, Provider<DdnaUtil> ddnaUtilProvider) {
        return new MainFragment_MembersInjector(userDataProvider, sharedPreferencesUtilProvider, ddnaUtilProvider);
    }

    @Override
    public void injectMembers(MainFragment instance) {
        injectUserData(instance, userDataProvider.get());
        injectSharedPreferencesUtil(instance, sharedPreferencesUtilProvider.get());
        injectDdnaUtil(instance, ddnaUtilProvider.get());
    }

    public static void injectUserData(MainFragment instance, UserData userData) {
        instance.userData = userData;
    }

    /**
     * Plain field assignment; it does no null checks or other validation.
     */
    public static void injectSharedPreferencesUtil(
            MainFragment instance, SharedPreferencesUtil sharedPreferencesUtil) {
        instance.sharedPreferencesUtil = sharedPreferencesUtil;
    }

    public static void injectDdnaUtil(MainFragment instance, DdnaUtil ddnaUtil) {
        instance.ddnaUtil = ddnaUtil;
    }
}
