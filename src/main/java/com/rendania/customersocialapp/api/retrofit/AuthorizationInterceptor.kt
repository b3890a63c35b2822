/*
 * Sends each request once, and when the response status is 401, 403 or 455 tries to renew the
 * stored tokens. A fresh TokenManager object is built on every intercept call. Its getToken and
 * hasToken read the access token from shared preferences. Its refreshToken posts the stored
 * refresh token synchronously through the ApiInterface held by apiHolder and saves the returned
 * tokens. An empty refresh result triggers AppUtil.logout. The original response is returned in
 * every case.
 */
package com.rendania.customersocialapp.api.retrofit

import android.content.Context
import com.rendania.customersocialapp.App
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.RefreshTokenBody
import com.rendania.customersocialapp.model.responses.login.Token
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit

class AuthorizationInterceptor(val context: Context, val apiHolder: ApiHolder) : Interceptor {
    interface TokenManager {
        fun getToken(): String
        fun refreshToken(): String
        fun hasToken(): Boolean
        fun clearToken()
    }

    lateinit var tokenManager: TokenManager
    /**
     * Assigned only inside getToken and hasToken. Reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var accessToken: String
    lateinit var refreshToken: String
    lateinit var retrofit: Retrofit

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        tokenManager = object : TokenManager {
            override fun getToken(): String {
                accessToken = SPUtil.getString(
                    context,
                    context.getString(R.string.spToken)
                )
                return accessToken
            }

            override fun refreshToken(): String {
                val api: ApiInterface = apiHolder.get()
                val refreshTokenBody = RefreshTokenBody(
                    SPUtil.getString(
                        App.instance,
                        App.instance.getString(R.string.spRefreshToken)
                    )
                )
                // execute() blocks the thread running this interceptor until the refresh call
                // completes. On a successful status, body()!! throws if the body is null.
                val tokenResponse: retrofit2.Response<Token> = api.refreshToken(refreshTokenBody).execute()
                if (tokenResponse.isSuccessful) {
                    val tokenResp = tokenResponse.body()!!

                    SPUtil.setString(
                        App.instance, App.instance.getString(R.string.spToken),
                        tokenResp.access_token
                    )

                    // The access token, refresh token and creation time are written one after
                    // another with App.instance rather than the interceptor's context.
                    SPUtil.setString(
                        App.instance, App.instance.getString(R.string.spRefreshToken),
                        tokenResp.refresh_token
                    )

                    SPUtil.setString(
                        App.instance, App.instance.getString(R.string.spTokenCreationTime),
                        AppUtil.getCurrentTimeString()
                    )
                    return tokenResp.access_token
                } else {
                    // An empty string is the failure signal that intercept checks before logging
                    // out.
                    return ""
                }
            }

            override fun hasToken(): Boolean {
                accessToken = SPUtil.getString(
                    context,
                    context.getString(R.string.spToken)
                )
                // Any non-empty stored string counts as having a token.
                return accessToken.isNotEmpty()
            }

            // Clearing is a no-op, so nothing is removed from preferences through this manager.
            override fun clearToken() {}
        }

        // First request and response
        val response = chain.proceed(originalRequest)

        // If unauthorized
        if (response.code == 401 || response.code == 403 || response.code == 455) {
            // The refresh runs on every such response; a 455 takes the same path as a 401.
            val newAccessToken: String = tokenManager.refreshToken()
            // Already failed to refresh the token, don't need to try a new request
            if (newAccessToken.isEmpty()) {
                AppUtil.logout(context)
            } else {
                // The header is rebuilt from the token type and the access token that refreshToken
                // has just stored.
                val newRequest: Request =
                    response.request.newBuilder().header(
                        context.getString(R.string.headerAuth),
                        SPUtil.getString(context, context.getString(R.string.spTokenType)) + " "
                                + SPUtil.getString(
                            context,
                            context.getString(R.string.spToken)
                        )
                    ).build()
            }
        }
        // The first response is returned whether or not the refresh succeeded.
        return response
    }

}
