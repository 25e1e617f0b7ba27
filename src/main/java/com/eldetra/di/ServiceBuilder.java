/*
 * Registers ImagesUploadService with the service injector; having no module, it receives only
 * app-wide bindings.
 */
package com.eldetra.di;

import com.eldetra.services.ImagesUploadService;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ServiceBuilder {

    @ContributesAndroidInjector
    abstract ImagesUploadService imagesUploadService();
}
