/*
 * Sets the database, Gson and user data fields of an ImagesUploadService instance that already
 * exists, using one provider per field. injectMembers asks each provider once per call and passes
 * the value to a static setter, which can also be used on its own to set one field.
 */
package com.eldetra.services;

import com.eldetra.model.UserData;
import com.eldetra.model.database.AppDataBase;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImagesUploadService_MembersInjector
    implements MembersInjector<ImagesUploadService> {
  private final Provider<AppDataBase> dbProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<UserData> userDataProvider;

  public ImagesUploadService_MembersInjector(
      Provider<AppDataBase> dbProvider, Provider<Gson> gsonProvider,
      Provider<UserData> userDataProvider) {
    this.dbProvider = dbProvider;
    this.gsonProvider = gsonProvider;
    this.userDataProvider = userDataProvider;
  }

  public static MembersInjector<ImagesUploadService> create(
      Provider<AppDataBase> dbProvider, Provider<Gson> gsonProvider,
      Provider<UserData> userDataProvider) {
    return new ImagesUploadService_MembersInjector(dbProvider, gsonProvider, userDataProvider);
  }

  /**
   * Calling this again fetches all three values anew and overwrites the fields; the setters are
   * independent, so their order does not matter.
   */
  @Override
  public void injectMembers(ImagesUploadService instance) {
    injectDb(instance, dbProvider.get());
    injectGson(instance, gsonProvider.get());
    injectUserData(instance, userDataProvider.get());
  }

  public static void injectDb(ImagesUploadService instance, AppDataBase db) {
    instance.db = db;
  }

  public static void injectGson(ImagesUploadService instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectUserData(ImagesUploadService instance, UserData userData) {
    instance.userData = userData;
  }
}
