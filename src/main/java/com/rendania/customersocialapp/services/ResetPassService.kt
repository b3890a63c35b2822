/*
 * Runs the three network steps of a password reset: requesting a code, verifying it and submitting
 * a new password. Each method shows a blocking dialog, builds a Retrofit service from the shared
 * client and enqueues an asynchronous call. On success the parsed body is posted on the global
 * event bus, so the result reaches whichever subscriber listens for that response type, not the
 * caller. HTTP errors are parsed through the shared error fields, handed to HttpErrorUtil and
 * tracked, and each outcome ends by dismissing the dialog. Nothing here enforces the order of the
 * three calls; callers must sequence them.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.ForgotOTPVerifyBody
import com.rendania.customersocialapp.api.api_body.ForgotPassBody
import com.rendania.customersocialapp.api.api_body.ResetPasswordBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.api.retrofit.ApiInterface
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.registration.OtpResponse
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import com.rendania.customersocialapp.utils.showToast
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class ResetPassService {
    /**
     * Holds the last parsed error from any of the three calls, so failures that overlap overwrite
     * each other; as a lateinit it throws if read before any failure has occurred.
     */
    lateinit var error: ErrorResponse
    lateinit var errorBody: ResponseBody

    /**
     * Requests a reset code; a successful reply is posted on the bus as an OtpResponse.
     */
    fun callAPI(mActivity: Activity, body: ForgotPassBody) {
        AppUtil.showDialog(mActivity)
        val apiService: ApiInterface = ApiClient.client.create(ApiInterface::class.java)
        val call: Call<OtpResponse> = apiService.resetPassword(body)

        call.enqueue(object : Callback<OtpResponse> {
            override fun onResponse(call: Call<OtpResponse>, response: Response<OtpResponse>) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    GlobalBusUtil.optBus().post(body)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        // If the error body is not JSON matching ErrorResponse, Gson throws and
                        // the catch falls back to handling by status code alone, without a server
                        // message.
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: java.lang.Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                    // Tracking runs only for HTTP error replies, sending the request URL with the
                    // status as text, for example "404".
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                // Placed after both branches so the dialog closes whether the reply succeeded or
                // not.
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<OtpResponse>, t: Throwable) {
                // Only IOException, meaning the request could not reach the server or read the
                // reply, shows the connectivity toast; any other failure just closes the dialog
                // silently.
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

        })
    }

    /**
     * Checks the code the user entered; a successful reply is posted as a MessageResponse.
     */
    fun callForgotVerifyOtpAPI(mActivity: Activity, body: ForgotOTPVerifyBody) {
        AppUtil.showDialog(mActivity)
        val apiService: ApiInterface = ApiClient.client.create(ApiInterface::class.java)
        val call: Call<MessageResponse> = apiService.verifyForgotOTP(body)

        call.enqueue(object : Callback<MessageResponse> {
            override fun onResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    GlobalBusUtil.optBus().post(body)
                } else {
                    // Writes the same shared field as the other two methods, so its value reflects
                    // whichever call failed most recently.
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: java.lang.Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

        })
    }

    /**
     * Submits the new password; success also posts a MessageResponse, so bus subscribers cannot
     * tell this reply from the code-verification reply by type alone.
     */
    fun callResetPasswordAPI(mActivity: Activity, body: ResetPasswordBody) {
        AppUtil.showDialog(mActivity)
        val apiService: ApiInterface = ApiClient.client.create(ApiInterface::class.java)
        val call: Call<MessageResponse> = apiService.resetNewPassword(body)

        call.enqueue(object : Callback<MessageResponse> {
            override fun onResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
                if (response.isSuccessful) {
                    val body = response.body()!!
                    GlobalBusUtil.optBus().post(body)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        // Same parsing and fallback as in the other two methods: a readable msg is
                        // passed on, otherwise only the status code is used.
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: java.lang.Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                // Dismissing here as well keeps the dialog from staying open after a network
                // failure.
                AppUtil.dismissDialog()
            }

        })
    }


}
