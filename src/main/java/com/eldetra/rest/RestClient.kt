/*
 * Builds Retrofit services for the shop backend, the SafeCharge payment API and Instagram, each
 * base URL read from a JVM system property with a built-in default. Every call makes a new
 * Retrofit and a new HTTP client, so callers that want reuse must keep the returned service.
 */
package com.eldetra.rest

import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RestClient {
    /**
     * Lenient Gson accepts JSON that strict parsing rejects, and the RxJava2 adapter lets Single
     * return types work. A base URL override must end in a slash, or baseUrl throws.
     */
    fun getRetrofitService(): RetrofitService {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("eldetra.api.url", "https://backend.shop.example/api/v1/"))
            .client(OkHttpClient.createClient())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .setLenient()
                        .create()
                )
            )
            .build()
            .create(RetrofitService::class.java)
    }

    fun getRetrofitSaveChargeService(): RetrofitSaveChargeService {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("eldetra.safecharge.url", "https://ppp-test.safecharge.com/ppp/api/v1/"))
            .client(OkHttpClient.createClient())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .setLenient()
                        .create()
                )
            )
            .build()
            .create(RetrofitSaveChargeService::class.java)
    }

    /**
     * This builder registers no RxJava2 adapter and uses strict default Gson. Only Call-returning
     * methods such as getInstaPhotos can be invoked; a Single method throws when invoked.
     */
    fun getRetrofitInstagramService(): RetrofitService {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("eldetra.instagram.url", "https://api.instagram.com/"))
            .client(OkHttpClient.createClient())
            .addConverterFactory(
                GsonConverterFactory.create()
            )
            .build()
            .create(RetrofitService::class.java)
    }

    /**
     * This matches getRetrofitService except for the HTTP client from createImageUploadClient.
     */
    fun getRetrofitImageUploadService(): RetrofitService {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("eldetra.api.url", "https://backend.shop.example/api/v1/"))
            .client(OkHttpClient.createImageUploadClient())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .setLenient()
                        .create()
                )
            )
            .build()
            .create(RetrofitService::class.java)
    }
}
