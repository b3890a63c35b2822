/*
 * Implements OkHttp's Authenticator: for a response that asks for authentication, it returns
 * either a retry request with current credentials or null to stop retrying. All work runs under a
 * lock on the class object, so concurrent failures are handled one at a time across all instances.
 * The first caller refreshes when AppUtil.isValidToken reports the stored token invalid. Callers
 * that follow then find a valid token and only re-send with it. A failed refresh logs out once,
 * guarded by AppUtil.isLogout, and returns null.
 */
package com.rendania.customersocialapp.api.retrofit

import android.app.Activity
import com.rendania.customersocialapp.App
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.RefreshTokenBody
import com.rendania.customersocialapp.model.responses.login.Token
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class MyTokenAuthenticator(private val context: Activity, private val apiHolder: ApiHolder) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // A refresh runs only when the stored token is no longer valid. Otherwise the request is
        // retried with the stored token if another call has already refreshed it.
        return synchronized(MyTokenAuthenticator::class.java) {
        var newToken: Token? = null
        if (!AppUtil.isValidToken(context)) {
             val api: ApiInterface = apiHolder.get()
            val refreshTokenBody = RefreshTokenBody(
                SPUtil.getString(
                    App.instance,
                    App.instance.getString(R.string.spRefreshToken)
                )
            )
            // This synchronous call runs while the lock is held, so other threads that need
            // authentication wait until it finishes.
            val tokenResponse: retrofit2.Response<Token> = api.refreshToken(refreshTokenBody).execute()
            if (tokenResponse.isSuccessful) {
                // On a successful status, `!!` throws NullPointerException if the body is null.
                newToken = tokenResponse.body()!!
                SPUtil.setString(
                    App.instance,
                    App.instance.getString(R.string.spToken),
                    newToken.access_token
                )
                SPUtil.setString(
                    App.instance, App.instance.getString(R.string.spRefreshToken),
                    newToken.refresh_token
                )
                SPUtil.setString(
                    App.instance, App.instance.getString(R.string.spTokenCreationTime),
                    AppUtil.getCurrentTimeString()
                )
                // The retry carries the token type and the access token that were just written to
                // preferences.
                return response.request
                    .newBuilder()
                    .header(
                        context.getString(R.string.headerAuth),
                        SPUtil.getString(context, context.getString(R.string.spTokenType)) + " " + SPUtil.getString(
                            context,
                            context.getString(R.string.spToken)
                        )
                    )
                    .build()
            }
            else
            {
               if(!AppUtil.isLogout)
               {
                   // The flag is set before logout so other waiting threads whose refresh also
                   // fails skip a second logout. Nothing here resets it.
                   AppUtil.isLogout=true
                   AppUtil.logout(context)
               }
                return null;
            }
        }
        else
        {
            // A request that already carried the stored token was refused by the server: the 401 is passed on.
            val headerAuth = context.getString(R.string.headerAuth)
            // A header that differs from the stored one means the request was sent before another
            // thread refreshed, so it is re-sent below with the stored token. Returning null makes
            // OkHttp hand the failed response back to the caller instead of retrying.
            if (response.request.header(headerAuth) == AppUtil.getHeaderMap(context)[headerAuth]) return null
            return response.request
                .newBuilder()
                .header(
                    context.getString(R.string.headerAuth),
                    SPUtil.getString(context, context.getString(R.string.spTokenType)) + " " + SPUtil.getString(
                        context,
                        context.getString(R.string.spToken)
                    )
                )
                .build()
        }
        }

    }

}
