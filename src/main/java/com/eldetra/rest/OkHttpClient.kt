/*
 * Builds OkHttp clients for the REST layer: a general client, and one for image uploads with
 * longer read and write timeouts. Both builders pass through enableTls12OnPreLollipop, which
 * changes them only on API 16 to 21 and otherwise returns them untouched.
 */
package com.eldetra.rest

import android.os.Build
import com.eldetra.rest.tls.Tls12SocketFactory
import okhttp3.ConnectionSpec
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber
import java.security.KeyStore
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object OkHttpClient {

    fun createClient(): okhttp3.OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY


        var okHttpBuilder = okhttp3.OkHttpClient.Builder()
        okHttpBuilder = enableTls12OnPreLollipop(okHttpBuilder)
        return okHttpBuilder
                .build()
    }

    fun createImageUploadClient(): okhttp3.OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        // Read and write each wait up to 60 seconds, while the connect timeout keeps OkHttp's
        // default.
        var okHttpBuilder = okhttp3.OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)

        okHttpBuilder = enableTls12OnPreLollipop(okHttpBuilder)
        return okHttpBuilder
                .build()
    }

    // Forces TLS 1.2 through a custom socket factory on API levels 16..21
    private fun enableTls12OnPreLollipop(client: okhttp3.OkHttpClient.Builder): okhttp3.OkHttpClient.Builder {
        if (Build.VERSION.SDK_INT in 16..21) {
            try {
                val sc = SSLContext.getInstance("TLSv1.2")
                // Null arguments make the context use the platform's default key managers, trust
                // managers and random source.
                sc.init(null, null, null)

                val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                // A null KeyStore makes the factory load the system's default trusted
                // certificates.
                factory.init(null as KeyStore?)
                val trustManagers = factory.trustManagers
                // OkHttp's sslSocketFactory needs a single X509TrustManager. Any other result
                // throws, and the catch below turns that into a log line, leaving the builder
                // without any TLS changes.
                if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                    throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
                }

                val trustManager = trustManagers[0] as X509TrustManager
                client.sslSocketFactory(Tls12SocketFactory(sc.getSocketFactory()), trustManager)

                val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build()

                // OkHttp uses these in list order: a modern spec restricted to TLS 1.2 first, then
                // the compatible TLS spec, then CLEARTEXT so plain http URLs still work.
                val specs = ArrayList<ConnectionSpec>()
                specs.add(cs)
                specs.add(ConnectionSpec.COMPATIBLE_TLS)
                specs.add(ConnectionSpec.CLEARTEXT)

                client.connectionSpecs(specs)
            } catch (exc: Exception) {
                Timber.e("Error while setting TLS 1.2 " + exc)
            }

        }

        return client
    }
}
