/*
 * Sets up dependency injection for the whole process: onCreate builds the root component around
 * this Application and lets it fill the three dispatching injectors. Activities, support fragments
 * and the upload service then fetch them through the three getters. Each dispatcher maps a
 * component class to the subcomponent declared for it in ActivityBuilder, FragmentBuilder or
 * ServiceBuilder.
 */
package com.eldetra;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.support.v4.app.Fragment;

import com.eldetra.di.DaggerAppComponent;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasServiceInjector;
import dagger.android.support.HasSupportFragmentInjector;

/**
 * Builds the Dagger graph, whose Context is this Application, and hands out the injectors of the
 * activities, fragments and the upload service.
 */
public class App extends Application implements HasActivityInjector, HasSupportFragmentInjector, HasServiceInjector {

    @Inject
    DispatchingAndroidInjector<Activity> activityInjector;

    @Inject
    DispatchingAndroidInjector<Fragment> supportFragmentInjector;

    @Inject
    DispatchingAndroidInjector<Service> serviceInjector;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity or service of the process is created, so the injector fields
        // are set before any component asks for them; before this call the getters would return
        // null.
        DaggerAppComponent.builder().application(this).build().inject(this);
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return activityInjector;
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return supportFragmentInjector;
    }

    @Override
    public AndroidInjector<Service> serviceInjector() {
        return serviceInjector;
    }
}
