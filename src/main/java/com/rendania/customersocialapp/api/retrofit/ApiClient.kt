/*
 * Builds the HTTP stack used to reach the backend. A single OkHttpClient is created lazily and
 * then reused; it has 60-second timeouts, a logging interceptor, certificate pins and a TLS 1.2
 * connection spec. The `client` property wraps that shared client in a new Retrofit with Gson
 * conversion each time it is read. getApiInterfaceWithToken builds a separate client through
 * OkHttpClientInstance.Builder that carries an authorization header from the stored token type and
 * token. It then hands the finished ApiInterface back to the ApiHolder that the client was given.
 */
package com.rendania.customersocialapp.api.retrofit

import android.app.Activity
import android.util.Base64
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.utils.shared_preference.SPUtil
import java.io.UnsupportedEncodingException
import java.util.concurrent.TimeUnit
import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private var retrofit: Retrofit? = null
    private var okHttpClient: OkHttpClient? = null
    private var okHttpClientWithoutCertificate: OkHttpClient? = null
    private var retrofitWithoutCertificate: Retrofit? = null

    /**
     * Every entry pins the same host to a string produced by decodeSSLKey. OkHttp accepts a
     * connection when any one pinned hash matches the server's certificate chain. The pinner is
     * rebuilt on each call.
     */
    private fun getCertificatePinner(): CertificatePinner {
        return CertificatePinner.Builder()
            .add("api.service.example",
                decodeSSLKey("c2hhMjU2LzE4dGtQeXIybmNrdjRmZ28wZGhBa2FVdEoyaHUyODMxeGxPMlNLaHE4ZGc9"))
            .add("api.service.example",
                decodeSSLKey("c2hhMjU2LysrTUJnREg1V0d2TDlCY241QmUzMGNSY0wwZjVPK055b1h1V3RRZFgxYUk9"))
            .add("api.service.example",
                decodeSSLKey("c2hhMjU2L2YwS1cvRnRxVGpzMTA4TnBZajQyU3JHdk9CMlBweElWTThuV3hqUHFKR0U9"))
            .add("api.service.example",
                decodeSSLKey("c2hhMjU2L05xdkRKbGFzL0dSY1liY1dFOFMvSWNlSDljcTc3a2cwalZoWmVBUFhxOGs9"))
            .add("api.service.example",
                decodeSSLKey("c2hhMjU2LzkremUxY1pnUjlLTzFrWnJWRHhBNEhRNnZvSFJDU1ZOejRSZFRDeDRVOFU9"))
            .build()
    }

    /**
     * The client is built only while okHttpClient is null; later calls return the cached instance.
     * If building throws, the exception is swallowed and the field stays null, so the `!!` on
     * return throws NullPointerException.
     */
    private fun getOkHttpClient(): OkHttpClient {
        try {
            // Passing this single spec to connectionSpecs limits connections to TLS 1.2 with
            // MODERN_TLS cipher suites.
            val spec: ConnectionSpec =
                ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).build()
            if (okHttpClient == null) {
                okHttpClient =
                    OkHttpClient().newBuilder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .addInterceptor(getHttpLoggingInterceptor())
                        .certificatePinner(getCertificatePinner())
                        .connectionSpecs(listOf(spec))
                        .build()
            }
        } catch (e: java.lang.Exception) {
        }
        return okHttpClient!!
    }

    /**
     * Converts the input to UTF-8 bytes, Base64-decodes them and builds a String with the platform
     * default charset. An UnsupportedEncodingException leaves the empty array, so the result is
     * "". Malformed Base64 raises IllegalArgumentException from Base64.decode, which is not caught
     * here.
     */
    fun decodeSSLKey(SSL_KEY: String): String {
        var decKeyBytes =ByteArray(0)
        try {
            decKeyBytes = Base64.decode(SSL_KEY.toByteArray(charset("UTF-8")), Base64.DEFAULT)
        } catch (e: UnsupportedEncodingException) {
        }
        return String(decKeyBytes)
    }

    val client: Retrofit
        get() {
            // Each read builds a fresh Retrofit and overwrites the field, so the field never
            // serves as a cache. The base URL comes from the "api.base.url" system property when
            // it is set.
            retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "https://api.service.example/api/app/"))
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            return retrofit!!
        }

    fun getHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // At Level.NONE the interceptor passes traffic through without logging anything.
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        return httpLoggingInterceptor
    }

    fun getApiInterfaceWithToken(context: Activity): ApiInterface {
        val apiHolder = ApiHolder()
        // The header value is token type, a space, then token. For example, type "Bearer" and
        // token "abc" give "Bearer abc". Each call creates a new holder and client.
        val okClient = OkHttpClientInstance.Builder(context, apiHolder)
            .addHeader(context.getString(R.string.headerAuth),
                SPUtil.getString(context, context.getString(R.string.spTokenType)) + " " + SPUtil.getString(
                    context,
                    context.getString(R.string.spToken)))
            .build()

        val api = Retrofit.Builder()
            .baseUrl(System.getProperty("api.base.url", "https://api.service.example/api/app/"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(okClient)
            .build()
            .create(ApiInterface::class.java)
        // The holder can only be filled after create, because the ApiInterface does not exist
        // until Retrofit builds it around okClient, and okClient already received the empty
        // holder.
        apiHolder.set(api)
        return api
    }


}
