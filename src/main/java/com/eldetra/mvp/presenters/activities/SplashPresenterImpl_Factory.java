/*
 * Creates SplashPresenterImpl objects on request: get builds the presenter from a SplashView, then
 * sets eight more collaborators, among them an AuthHelper, through
 * SplashPresenterImpl_MembersInjector's static setters. Every get call queries all nine providers
 * again, so sharing of instances between presenters is decided by the providers, not by this
 * factory, which keeps no presenter.
 */
package com.eldetra.mvp.presenters.activities;

import android.content.Context;
import android.os.Handler;

import com.eldetra.model.DiscountManager;
import com.eldetra.model.UserData;
import com.eldetra.mvp.views.activities.SplashView;
import com.eldetra.rest.RestApi;
import com.eldetra.utils.AuthHelper;
import com.eldetra.utils.ddna.DdnaUtil;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashPresenterImpl_Factory implements Factory<SplashPresenterImpl> {
    private final Provider<Context> contextProvider;
    private final Provider<Handler> handlerUiProvider;
    private final Provider<RestApi> apiProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<UserData> userDataProvider;
    private final Provider<AuthHelper> authHelperProvider;
    private final Provider<DdnaUtil> ddnaUtilProvider;
    private final Provider<DiscountManager> discountManagerProvider;
    /**
     * Only the view reaches the constructor; the other eight values are assigned as fields
     * afterwards.
     */
    private final Provider<SplashView> viewProvider;

    /**
     * The view comes first to match create; gson precedes userData here, unlike the main
     * presenter's factory, and each position must line up with create's call.
     */
    public SplashPresenterImpl_Factory(Provider<SplashView> view, Provider<Context> context,
            Provider<Handler> handlerUi, Provider<RestApi> api, Provider<Gson> gson,
            Provider<UserData> userData, Provider<AuthHelper> authHelper, Provider<DdnaUtil> ddnaUtil,
            Provider<DiscountManager> discountManager) {
        this.contextProvider = context;
        this.handlerUiProvider = handlerUi;
        this.apiProvider = api;
        this.gsonProvider = gson;
        this.userDataProvider = userData;
        this.authHelperProvider = authHelper;
        this.ddnaUtilProvider = ddnaUtil;
        this.discountManagerProvider = discountManager;
        this.viewProvider = view;
    }

    @Override
    public SplashPresenterImpl get() {
        // Because the constructor runs first, any logic in it sees context, api, authHelper and
        // the rest still unassigned.
        SplashPresenterImpl instance = newSplashPresenterImpl(viewProvider.get());
        SplashPresenterImpl_MembersInjector.injectContext(instance, contextProvider.get());
        SplashPresenterImpl_MembersInjector.injectHandlerUi(instance, handlerUiProvider.get());
        SplashPresenterImpl_MembersInjector.injectApi(instance, apiProvider.get());
        SplashPresenterImpl_MembersInjector.injectGson(instance, gsonProvider.get());
        SplashPresenterImpl_MembersInjector.injectUserData(instance, userDataProvider.get());
        // The AuthHelper is set between userData and ddnaUtil; since the setters only assign
        // fields, this order has no effect on the result.
        SplashPresenterImpl_MembersInjector.injectAuthHelper(instance, authHelperProvider.get());
        SplashPresenterImpl_MembersInjector.injectDdnaUtil(instance, ddnaUtilProvider.get());
        SplashPresenterImpl_MembersInjector.injectDiscountManager(instance, discountManagerProvider.get());
        return instance;
    }

    public static Factory<SplashPresenterImpl> create(Provider<SplashView> view,
            Provider<Context> context, Provider<Handler> handlerUi, Provider<RestApi> api,
            Provider<Gson> gson, Provider<UserData> userData, Provider<AuthHelper> authHelper,
            Provider<DdnaUtil> ddnaUtil, Provider<DiscountManager> discountManager) {
        // Passes the arguments in constructor order.
        return new SplashPresenterImpl_Factory(view, context, handlerUi, api, gson, userData, authHelper, ddnaUtil, discountManager);
    }

    /**
     * Gives a presenter with just the view, for callers that fill the fields themselves.
     */
    public static SplashPresenterImpl newSplashPresenterImpl(SplashView view) {
        return new SplashPresenterImpl(view);
    }
}
