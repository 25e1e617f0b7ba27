/*
 * Provides the app-wide singletons that need a factory call rather than an @Inject constructor:
 * the Context, a main-thread Handler, Gson, the Room database and the two Retrofit services. Each
 * is created once per component and shared by every injection.
 */
package com.eldetra.di;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eldetra.model.database.AppDataBase;
import com.eldetra.rest.RestClient;
import com.eldetra.rest.RetrofitSaveChargeService;
import com.eldetra.rest.RetrofitService;
import com.google.gson.Gson;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * App-wide objects. UserData, SharedPreferencesUtil, DiscountManager, AuthHelper, DdnaUtil,
 * RestApi and RestSaveChargeApi come from their @Inject constructors.
 */
@Module
public class AppModule {

    /**
     * Exposes the Application bound in AppComponent.Builder as Context, so injected objects hold
     * the application context rather than an activity's.
     */
    @Provides
    @Singleton
    Context provideContext(Application application) {
        return application;
    }

    /** Posts to the main thread. */
    @Provides
    @Singleton
    Handler provideHandlerUi() {
        return new Handler(Looper.getMainLooper());
    }

    @Provides
    @Singleton
    Gson provideGson() {
        return new Gson();
    }

    @Provides
    @Singleton
    AppDataBase provideAppDataBase(Context context) {
        // The presenters write to it on the main thread too, right after their network calls.
        return Room.databaseBuilder(context, AppDataBase.class, "app_database").allowMainThreadQueries().build();
    }

    @Provides
    @Singleton
    RetrofitService provideRetrofitService() {
        return RestClient.INSTANCE.getRetrofitService();
    }

    @Provides
    @Singleton
    RetrofitSaveChargeService provideRetrofitSaveChargeService() {
        return RestClient.INSTANCE.getRetrofitSaveChargeService();
    }
}
