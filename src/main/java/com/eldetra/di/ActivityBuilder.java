/*
 * Declares one Dagger subcomponent per activity, built afresh each time that activity injects
 * itself. SplashModule and MainModule bind the activity instance being injected as its View
 * interface and the Impl class as its Presenter, so a presenter asking for the View receives that
 * very activity. VideoActivity has no module and can inject only app-wide bindings.
 */
package com.eldetra.di;

import com.eldetra.mvp.presenters.activities.MainPresenter;
import com.eldetra.mvp.presenters.activities.MainPresenterImpl;
import com.eldetra.mvp.presenters.activities.SplashPresenter;
import com.eldetra.mvp.presenters.activities.SplashPresenterImpl;
import com.eldetra.mvp.views.activities.MainView;
import com.eldetra.mvp.views.activities.SplashView;
import com.eldetra.ui.activities.MainActivity;
import com.eldetra.ui.activities.SplashActivity;
import com.eldetra.ui.activities.VideoActivity;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ActivityBuilder {

    @ContributesAndroidInjector(modules = SplashModule.class)
    abstract SplashActivity splashActivity();

    @ContributesAndroidInjector(modules = MainModule.class)
    abstract MainActivity mainActivity();

    @ContributesAndroidInjector
    abstract VideoActivity videoActivity();

    @Module
    public abstract static class SplashModule {
        @Binds
        abstract SplashView view(SplashActivity activity);

        @Binds
        abstract SplashPresenter presenter(SplashPresenterImpl presenter);
    }

    @Module
    public abstract static class MainModule {
        @Binds
        abstract MainView view(MainActivity activity);

        @Binds
        abstract MainPresenter presenter(MainPresenterImpl presenter);
    }
}
