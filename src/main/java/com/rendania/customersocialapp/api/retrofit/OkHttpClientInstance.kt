/*
 * Builds an OkHttpClient for API calls. The nested Builder collects header pairs through chained
 * addHeader calls. build() then adds an interceptor that copies those headers onto each request,
 * ahead of the shared logging interceptor. It also sets 60-second timeouts, limits connections to
 * TLS 1.2, pins five keys for one host and attaches a token authenticator. A non-null Activity is
 * required.
 */
package com.rendania.customersocialapp.api.retrofit

import android.app.Activity
import android.util.Base64

import java.io.UnsupportedEncodingException
import java.util.concurrent.TimeUnit

import kotlin.text.Charsets

import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion

class OkHttpClientInstance {

    /**
     * Custom builder for OkHttpClient
     */
    class Builder(context: Activity?, private val apiHolder: ApiHolder) {
        private val headers = HashMap<String, String>()
        /**
         * The !! throws NullPointerException at construction when context is null, so this field
         * never holds null even though its type allows it.
         */
        private val context: Activity? = context!!

        /**
         * Stores a header in the builder
         * @param key HashMap key of header
         * @param value HashMap Value
         * @return Builder pattern to be used for further api call
         */
        fun addHeader(key: String, value: String): Builder {
            // A repeated key overwrites the earlier value, so only the last value given for a name
            // is sent.
            headers[key] = value
            return this
        }

        /**
         * Build the API call with log, TLS 1.2, certificate pinning and token authenticator
         * @return OkHttpClient interface to Build API
         */
        fun build(): OkHttpClient {
            val authenticator = MyTokenAuthenticator(context!!, apiHolder)
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val requestBuilder = chain.request().newBuilder()
                    // The map is read each time a request runs, not at build time, so headers
                    // added after build() still reach that client's requests; header() replaces
                    // any same-named header already on the request.
                    for ((key, value) in headers) requestBuilder.header(key, value)
                    // Because this interceptor is added first, the logging interceptor after it
                    // sees the request with these headers already set.
                    chain.proceed(requestBuilder.build())
                }
                .addInterceptor(ApiClient.getHttpLoggingInterceptor())
                .connectTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)

            // Only TLS 1.2 with the MODERN_TLS cipher suites is allowed, and no cleartext spec is
            // listed, so plain http URLs are refused.
            val connectionSpecList =
                listOf(ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(
                    TlsVersion.TLS_1_2).build())
            client.connectionSpecs(connectionSpecList)
            // All five pins are for one host, and OkHttp accepts a connection when any one of them
            // matches the server's chain. The first pin is decoded by this Builder's decodeSSLKey,
            // the rest by ApiClient.decodeSSLKey.
            client.certificatePinner(
                CertificatePinner.Builder()
                    .add("prod-microservices.api.example",
                        decodeSSLKey("c2hhMjU2LzE4dGtQeXIybmNrdjRmZ28wZGhBa2FVdEoyaHUyODMxeGxPMlNLaHE4ZGc9"))
                    .add("prod-microservices.api.example",
                        ApiClient.decodeSSLKey("c2hhMjU2LysrTUJnREg1V0d2TDlCY241QmUzMGNSY0wwZjVPK055b1h1V3RRZFgxYUk9"))
                    .add("prod-microservices.api.example",
                        ApiClient.decodeSSLKey("c2hhMjU2L2YwS1cvRnRxVGpzMTA4TnBZajQyU3JHdk9CMlBweElWTThuV3hqUHFKR0U9"))
                    .add("prod-microservices.api.example",
                        ApiClient.decodeSSLKey("c2hhMjU2L05xdkRKbGFzL0dSY1liY1dFOFMvSWNlSDljcTc3a2cwalZoWmVBUFhxOGs9"))
                    .add("prod-microservices.api.example",
                        ApiClient.decodeSSLKey("c2hhMjU2LzkremUxY1pnUjlLTzFrWnJWRHhBNEhRNnZvSFJDU1ZOejRSZFRDeDRVOFU9"))
                    .build()
            )

            // OkHttp calls the authenticator when a response comes back 401, letting it return a
            // request to retry.
            client.authenticator(authenticator)
            return client.build()
        }

        /**
         * Base64-decodes the given text and returns the resulting bytes read as a UTF-8 string.
         */
        fun decodeSSLKey(SSL_KEY: String): String {
            val data = try {
                SSL_KEY.toByteArray(charset("UTF-8"))
            } catch (e1: UnsupportedEncodingException) {
                byteArrayOf()
            }
            val base64 = Base64.decode(data, Base64.DEFAULT)
            return String(base64, Charsets.UTF_8)
        }
    }
}
