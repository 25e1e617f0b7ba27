/*
 * Creates MainPresenterImpl objects on request: get constructs the presenter with a MainView from
 * its provider, then assigns the eight other collaborators through the static setters of
 * MainPresenterImpl_MembersInjector. Each call to get asks every provider again, so whether two
 * presenters share a Context, RestApi or database depends only on how those providers are scoped.
 * The factory keeps no presenter of its own.
 */
package com.eldetra.mvp.presenters.activities;

import android.content.Context;
import android.os.Handler;

import com.eldetra.model.DiscountManager;
import com.eldetra.model.UserData;
import com.eldetra.model.database.AppDataBase;
import com.eldetra.mvp.views.activities.MainView;
import com.eldetra.rest.RestApi;
import com.eldetra.utils.ddna.DdnaUtil;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPresenterImpl_Factory implements Factory<MainPresenterImpl> {
    private final Provider<Context> contextProvider;
    private final Provider<Handler> handlerUiProvider;
    private final Provider<RestApi> apiProvider;
    private final Provider<UserData> userDataProvider;
    private final Provider<DdnaUtil> ddnaUtilProvider;
    private final Provider<AppDataBase> dbProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<DiscountManager> discountManagerProvider;
    /**
     * The view is the only dependency handed to the constructor; every other provider feeds a
     * field assignment after construction.
     */
    private final Provider<MainView> viewProvider;

    /**
     * Takes the view first, as create does, and stores each provider unchanged for later get
     * calls.
     */
    public MainPresenterImpl_Factory(Provider<MainView> view, Provider<Context> context,
            Provider<Handler> handlerUi, Provider<RestApi> api, Provider<UserData> userData,
            Provider<DdnaUtil> ddnaUtil, Provider<AppDataBase> db, Provider<Gson> gson,
            Provider<DiscountManager> discountManager) {
        this.contextProvider = context;
        this.handlerUiProvider = handlerUi;
        this.apiProvider = api;
        this.userDataProvider = userData;
        this.ddnaUtilProvider = ddnaUtil;
        this.dbProvider = db;
        this.gsonProvider = gson;
        this.discountManagerProvider = discountManager;
        this.viewProvider = view;
    }

    @Override
    public MainPresenterImpl get() {
        // Construction comes first, so the MainPresenterImpl constructor runs before context, api,
        // db and the other injected fields have been assigned.
        MainPresenterImpl instance = newMainPresenterImpl(viewProvider.get());
        // Calls the injector's static setters directly, so no MembersInjector object is needed
        // here.
        MainPresenterImpl_MembersInjector.injectContext(instance, contextProvider.get());
        MainPresenterImpl_MembersInjector.injectHandlerUi(instance, handlerUiProvider.get());
        MainPresenterImpl_MembersInjector.injectApi(instance, apiProvider.get());
        MainPresenterImpl_MembersInjector.injectUserData(instance, userDataProvider.get());
        MainPresenterImpl_MembersInjector.injectDdnaUtil(instance, ddnaUtilProvider.get());
        MainPresenterImpl_MembersInjector.injectDb(instance, dbProvider.get());
        MainPresenterImpl_MembersInjector.injectGson(instance, gsonProvider.get());
        MainPresenterImpl_MembersInjector.injectDiscountManager(instance, discountManagerProvider.get());
        return instance;
    }

    public static Factory<MainPresenterImpl> create(Provider<MainView> view,
            Provider<Context> context, Provider<Handler> handlerUi, Provider<RestApi> api,
            Provider<UserData> userData, Provider<DdnaUtil> ddnaUtil, Provider<AppDataBase> db,
            Provider<Gson> gson, Provider<DiscountManager> discountManager) {
        // Arguments are passed through in the same order the constructor declares them.
        return new MainPresenterImpl_Factory(view, context, handlerUi, api, userData, ddnaUtil, db, gson, discountManager);
    }

    /**
     * Builds a presenter with only its view set; the other fields stay unassigned until a setter
     * or injectMembers fills them.
     */
    public static MainPresenterImpl newMainPresenterImpl(MainView view) {
        return new MainPresenterImpl(view);
    }
}
