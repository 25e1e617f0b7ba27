/*
 * Sets the UserData and DdnaUtil fields of an AdjustWallpicsFragment. The constructor keeps one
 * Provider for each field, and injectMembers takes one value from each and passes it to the static
 * setter for the same field.
 */
package com.eldetra.ui.fragments;

import com.eldetra.model.UserData;
import com.eldetra.utils.ddna.DdnaUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdjustWallpicsFragment_MembersInjector implements MembersInjector<AdjustWallpicsFragment> {
    private final Provider<UserData> userDataProvider;

    private final Provider<DdnaUtil> ddnaUtilProvider;

    public AdjustWallpicsFragment_MembersInjector(Provider<UserData> userDataProvider,
            Provider<DdnaUtil> ddnaUtilProvider) {
        this.userDataProvider = userDataProvider;
        this.ddnaUtilProvider = ddnaUtilProvider;
    }

    public static MembersInjector<AdjustWallpicsFragment> create(Provider<UserData> userDataProvider,
            Provider<DdnaUtil> ddnaUtilProvider) {
        return new AdjustWallpicsFragment_MembersInjector(
                userDataProvider, ddnaUtilProvider);
    }

    /**
     * User data is fetched and set before the DdnaUtil, so a failure in the second get leaves only
     * ddnaUtil unset.
     */
    @Override
    public void injectMembers(AdjustWallpicsFragment instance) {
        injectUserData(instance, userDataProvider.get());
        injectDdnaUtil(instance, ddnaUtilProvider.get());
    }

    /**
     * Assigns the field directly; it is package-visible, and any value, null included, is stored
     * as given.
     */
    public static void injectUserData(AdjustWallpicsFragment instance, UserData userData) {
        instance.userData = userData;
    }

    public static void injectDdnaUtil(AdjustWallpicsFragment instance, DdnaUtil ddnaUtil) {
        instance.ddnaUtil = ddnaUtil;
    }
}
