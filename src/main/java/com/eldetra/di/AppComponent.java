/*
 * The root singleton component: its builder takes the Application as a bound instance, inject(App)
 * fills App's injector fields, and the listed modules supply the app-wide bindings and every
 * activity, fragment and service subcomponent.
 */
package com.eldetra.di;

import android.app.Application;

import com.eldetra.App;

import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.support.AndroidSupportInjectionModule;

@Singleton
@Component(modules = {
        AndroidSupportInjectionModule.class,
        AppModule.class,
        ActivityBuilder.class,
        FragmentBuilder.class,
        ServiceBuilder.class
})
public interface AppComponent {

    void inject(App app);

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(Application application);

        AppComponent build();
    }
}
