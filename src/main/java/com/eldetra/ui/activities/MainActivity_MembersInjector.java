/*
 * Fills the four dependency fields of a MainActivity from Dagger providers. The constructor or
 * create stores one Provider per field, and injectMembers takes one value from each provider and
 * hands it to the matching static setter. The static inject methods write straight into the
 * activity's fields, so those fields cannot be private. Each setter is public and can also be
 * called alone to set just one field. Nothing here checks for null.
 */
package com.eldetra.ui.activities;

import android.os.Handler;

import com.eldetra.model.UserData;
import com.eldetra.mvp.presenters.activities.MainPresenter;
import com.eldetra.utils.ddna.DdnaUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
    /**
     * Each provider is kept for the injector's lifetime and asked once per injectMembers call; the
     * provider decides whether that yields a fresh object or a shared one.
     */
    private final Provider<Handler> handlerUiProvider;

    private final Provider<MainPresenter> mainPresenterProvider;

    private final Provider<UserData> userDataProvider;

    private final Provider<DdnaUtil> ddnaUtilProvider;

    public MainActivity_MembersInjector(Provider<Handler> handlerUiProvider,
            Provider<MainPresenter> mainPresenterProvider, Provider<UserData> userDataProvider,
            Provider<DdnaUtil> ddnaUtilProvider) {
        this.handlerUiProvider = handlerUiProvider;
        this.mainPresenterProvider = mainPresenterProvider;
        this.userDataProvider = userDataProvider;
        this.ddnaUtilProvider = ddnaUtilProvider;
    }

    public static MembersInjector<MainActivity> create(Provider<Handler> handlerUiProvider,
            Provider<MainPresenter> mainPresenterProvider, Provider<UserData> userDataProvider,
            Provider<DdnaUtil> ddnaUtilProvider) {
        return new MainActivity_MembersInjector(
                handlerUiProvider, mainPresenterProvider, userDataProvider, ddnaUtilProvider);
    }

    @Override
    public void injectMembers(MainActivity instance) {
        injectHandlerUi(instance, handlerUiProvider.get());
        injectMainPresenter(instance, mainPresenterProvider.get());
        injectUserData(instance, userDataProvider.get());
        injectDdnaUtil(instance, ddnaUtilProvider.get());
    }

    public static void injectHandlerUi(MainActivity instance, Handler handlerUi) {
        instance.handlerUi = handlerUi;
    }

    public static void injectMainPresenter(MainActivity instance, MainPresenter mainPresenter) {
        instance.mainPresenter = mainPresenter;
    }

    public static void injectUserData(MainActivity instance, UserData userData) {
        instance.userData = userData;
    }

    public static void injectDdnaUtil(MainActivity instance, DdnaUtil ddnaUtil) {
        instance.ddnaUtil = ddnaUtil;
    }
}
