/*
 * Fills the dependency fields of a MainPresenterImpl that has already been constructed.
 * injectMembers reads one value from each of eight providers and hands it to a matching static
 * setter, which writes straight into the presenter's field; the presenter's view is not touched
 * here. MainPresenterImpl_Factory calls the same setters itself, so both paths leave a presenter
 * with the same set of fields assigned.
 */
package com.eldetra.mvp.presenters.activities;

import android.content.Context;
import android.os.Handler;

import com.eldetra.model.DiscountManager;
import com.eldetra.model.UserData;
import com.eldetra.model.database.AppDataBase;
import com.eldetra.rest.RestApi;
import com.eldetra.utils.ddna.DdnaUtil;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds only providers, no presenter, so one injector can serve any number of instances.
 */
public final class MainPresenterImpl_MembersInjector implements MembersInjector<MainPresenterImpl> {
    private final Provider<Context> contextProvider;
    private final Provider<Handler> handlerUiProvider;
    private final Provider<RestApi> apiProvider;
    private final Provider<UserData> userDataProvider;
    private final Provider<DdnaUtil> ddnaUtilProvider;
    private final Provider<AppDataBase> dbProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<DiscountManager> discountManagerProvider;

    /**
     * Parameter order matches create and the order in which injectMembers reads the providers.
     */
    public MainPresenterImpl_MembersInjector(Provider<Context> context, Provider<Handler> handlerUi,
            Provider<RestApi> api, Provider<UserData> userData, Provider<DdnaUtil> ddnaUtil,
            Provider<AppDataBase> db, Provider<Gson> gson, Provider<DiscountManager> discountManager) {
        this.contextProvider = context;
        this.handlerUiProvider = handlerUi;
        this.apiProvider = api;
        this.userDataProvider = userData;
        this.ddnaUtilProvider = ddnaUtil;
        this.dbProvider = db;
        this.gsonProvider = gson;
        this.discountManagerProvider = discountManager;
    }

    public static MembersInjector<MainPresenterImpl> create(Provider<Context> context,
            Provider<Handler> handlerUi, Provider<RestApi> api, Provider<UserData> userData,
            Provider<DdnaUtil> ddnaUtil, Provider<AppDataBase> db, Provider<Gson> gson, Provider<DiscountManager> discountManager) {
        return new MainPresenterImpl_MembersInjector(context, handlerUi, api, userData, ddnaUtil, db, gson, discountManager);
    }

    @Override
    public void injectMembers(MainPresenterImpl instance) {
        injectContext(instance, contextProvider.get());
        injectHandlerUi(instance, handlerUiProvider.get());
        injectApi(instance, apiProvider.get());
        injectUserData(instance, userDataProvider.get());
        injectDdnaUtil(instance, ddnaUtilProvider.get());
        injectDb(instance, dbProvider.get());
        injectGson(instance, gsonProvider.get());
        injectDiscountManager(instance, discountManagerProvider.get());
    }

    /**
     * Each setter overwrites its field unconditionally and needs the field to be reachable from
     * this package, since it assigns it directly.
     */
    public static void injectContext(MainPresenterImpl instance, Context context) {
        instance.context = context;
    }

    public static void injectHandlerUi(MainPresenterImpl instance, Handler handlerUi) {
        instance.handlerUi = handlerUi;
    }

    public static void injectApi(MainPresenterImpl instance, RestApi api) {
        instance.api = api;
    }

    public static void injectUserData(MainPresenterImpl instance, UserData userData) {
        instance.userData = userData;
    }

    public static void injectDdnaUtil(MainPresenterImpl instance, DdnaUtil ddnaUtil) {
        instance.ddnaUtil = ddnaUtil;
    }

    /**
     * Stores the database reference as given; this setter does no other work on it.
     */
    public static void injectDb(MainPresenterImpl instance, AppDataBase db) {
        instance.db = db;
    }

    public static void injectGson(MainPresenterImpl instance, Gson gson) {
        instance.gson = gson;
    }

    public static void injectDiscountManager(MainPresenterImpl instance, DiscountManager discountManager) {
        instance.discountManager = discountManager;
    }
}
