/*
 * Assigns the dependency fields of a SplashPresenterImpl that already exists. injectMembers pulls
 * one value from each of eight providers, including an AuthHelper, and passes it to a static
 * setter that writes the presenter's field directly; the view is left as the constructor set it.
 * SplashPresenterImpl_Factory reuses these setters, so presenters from the factory and ones
 * injected here end up with the same fields filled.
 */
package com.eldetra.mvp.presenters.activities;

import android.content.Context;
import android.os.Handler;

import com.eldetra.model.DiscountManager;
import com.eldetra.model.UserData;
import com.eldetra.rest.RestApi;
import com.eldetra.utils.AuthHelper;
import com.eldetra.utils.ddna.DdnaUtil;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Keeps providers only, so one injector may be applied to many presenters.
 */
public final class SplashPresenterImpl_MembersInjector implements MembersInjector<SplashPresenterImpl> {
    private final Provider<Context> contextProvider;
    private final Provider<Handler> handlerUiProvider;
    private final Provider<RestApi> apiProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<UserData> userDataProvider;
    private final Provider<AuthHelper> authHelperProvider;
    private final Provider<DdnaUtil> ddnaUtilProvider;
    private final Provider<DiscountManager> discountManagerProvider;

    /**
     * Argument order follows create and the order in which injectMembers reads the providers.
     */
    public SplashPresenterImpl_MembersInjector(Provider<Context> context, Provider<Handler> handlerUi,
            Provider<RestApi> api, Provider<Gson> gson, Provider<UserData> userData,
            Provider<AuthHelper> authHelper, Provider<DdnaUtil> ddnaUtil,
            Provider<DiscountManager> discountManager) {
        this.contextProvider = context;
        this.handlerUiProvider = handlerUi;
        this.apiProvider = api;
        this.gsonProvider = gson;
        this.userDataProvider = userData;
        this.authHelperProvider = authHelper;
        this.ddnaUtilProvider = ddnaUtil;
        this.discountManagerProvider = discountManager;
    }

    public static MembersInjector<SplashPresenterImpl> create(Provider<Context> context,
            Provider<Handler> handlerUi, Provider<RestApi> api, Provider<Gson> gson,
            Provider<UserData> userData, Provider<AuthHelper> authHelper,
            Provider<DdnaUtil> ddnaUtil, Provider<DiscountManager> discountManager) {
        return new SplashPresenterImpl_MembersInjector(context, handlerUi, api, gson, userData, authHelper, ddnaUtil, discountManager);
    }

    @Override
    public void injectMembers(SplashPresenterImpl instance) {
        injectContext(instance, contextProvider.get());
        injectHandlerUi(instance, handlerUiProvider.get());
        injectApi(instance, apiProvider.get());
        injectGson(instance, gsonProvider.get());
        injectUserData(instance, userDataProvider.get());
        injectAuthHelper(instance, authHelperProvider.get());
        injectDdnaUtil(instance, ddnaUtilProvider.get());
        injectDiscountManager(instance, discountManagerProvider.get());
    }

    /**
     * Setters overwrite unconditionally and rely on the field being visible in this package.
     */
    public static void injectContext(SplashPresenterImpl instance, Context context) {
        instance.context = context;
    }

    public static void injectHandlerUi(SplashPresenterImpl instance, Handler handlerUi) {
        instance.handlerUi = handlerUi;
    }

    public static void injectApi(SplashPresenterImpl instance, RestApi api) {
        instance.api = api;
    }

    public static void injectGson(SplashPresenterImpl instance, Gson gson) {
        instance.gson = gson;
    }

    public static void injectUserData(SplashPresenterImpl instance, UserData userData) {
        instance.userData = userData;
    }

    /**
     * Only stores the AuthHelper; this setter performs no authentication itself.
     */
    public static void injectAuthHelper(SplashPresenterImpl instance, AuthHelper authHelper) {
        instance.authHelper = authHelper;
    }

    public static void injectDdnaUtil(SplashPresenterImpl instance, DdnaUtil ddnaUtil) {
        instance.ddnaUtil = ddnaUtil;
    }

    /**
     * Last of the eight setters called by injectMembers, so by the time it runs every other field
     * has already been set for this call.
     */
    public static void injectDiscountManager(SplashPresenterImpl instance, DiscountManager discountManager) {
        instance.discountManager = discountManager;
    }
}
