/*
 * Creates a new RestApi on each get call, passing it a RetrofitService taken from the stored
 * provider; whether that service is shared depends on how its provider is bound.
 */
package com.eldetra.rest;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RestApi_Factory implements Factory<RestApi> {
  private final Provider<RetrofitService> retrofitServiceProvider;

  public RestApi_Factory(Provider<RetrofitService> retrofitServiceProvider) {
    this.retrofitServiceProvider = retrofitServiceProvider;
  }

  @Override
  public RestApi get() {
    return new RestApi(retrofitServiceProvider.get());
  }

  public static Factory<RestApi> create(Provider<RetrofitService> retrofitServiceProvider) {
    return new RestApi_Factory(retrofitServiceProvider);
  }
}
