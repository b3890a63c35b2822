/*
 * Handles login and user ID lookup through the plain ApiClient.client. No token header map is sent
 * on these calls. Each method shows the progress dialog, enqueues its request, and posts a
 * successful body to the global event bus: a LoginResponse or a List of String. Error replies are
 * parsed into the shared lateinit ErrorResponse fields, passed to HttpErrorUtil, and tracked in
 * analytics. Every callback path ends by dismissing the dialog.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.LoginBody
import com.rendania.customersocialapp.api.api_body.UserIdBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.api.retrofit.ApiInterface
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.login.LoginResponse
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import com.rendania.customersocialapp.utils.showToast
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginService {
    /**
     * Both methods write these fields, so they hold the most recent error reply from either call.
     */
    lateinit var errorBody: ResponseBody
    lateinit var error: ErrorResponse
    /**
     * The call is asynchronous. The LoginResponse reaches callers only through the bus.
     */
    fun callAPI(mActivity: Activity,body: LoginBody){
        AppUtil.showDialog(mActivity)
        val apiService = ApiClient.client.create(ApiInterface::class.java)
        apiService.loginUser(body).enqueue(object : Callback<LoginResponse> {
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                if (t is IOException) {
                    // A toast is shown only for IOException. Any other failure closes the dialog
                    // with no message.
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)
                }else{
                    errorBody = response.errorBody()!!
                    try {
                        // The server's error message is forwarded when the body parses as
                        // ErrorResponse.
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(),mActivity).handelErrorCode(error.msg)


                    } catch (e: Exception) {
                        // If the error body cannot be parsed as ErrorResponse, the handler gets
                        // only the status code.
                        HttpErrorUtil(response.code(),mActivity).handelErrorCode()

                    }
                    // Analytics record the URL and status, for example "401", only for failed
                    // replies.
                    AnalyticsConstants.trackAPI(call.request().url.toString(),response.code().toString())
                }
                AppUtil.dismissDialog()
            }
        })
    }
    /**
     * This follows the same sequence as callAPI, but the reply is a JSON array of strings.
     */
    fun callUserIDAPI(mActivity: Activity, userIdBody: UserIdBody){
        AppUtil.showDialog(mActivity)
        val apiService = ApiClient.client.create(ApiInterface::class.java)
        apiService.getUserId(userIdBody).enqueue(object : Callback<List<String>> {
            override fun onFailure(call: Call<List<String>>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {
                if (response.isSuccessful) {
                    // The whole List of String is posted as one event. Subscribers receive it by
                    // that list type.
                    GlobalBusUtil.optBus().post(response.body()!!)
                }else{
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        // As with login, the server's message takes precedence over the code-only
                        // handling.
                        HttpErrorUtil(response.code(),mActivity).handelErrorCode(error.msg)


                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(),mActivity).handelErrorCode()

                    }
                    // As in callAPI, only non-successful replies are sent to analytics.
                    AnalyticsConstants.trackAPI(call.request().url.toString(),response.code().toString())
                }
                AppUtil.dismissDialog()
            }
        })
    }
}
