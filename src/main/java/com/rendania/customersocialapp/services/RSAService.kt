/*
 * Sends three token-authenticated RSA requests asynchronously through Retrofit and delivers their
 * results by posting them on the global event bus, so callers get nothing back and must subscribe
 * for the response types. Each method builds the API interface and header map from the activity
 * and enqueues the call. On success the parsed body is posted. On an HTTP error the body is parsed
 * into ErrorResponse and its message goes to HttpErrorUtil, and the URL and status code are sent
 * to analytics. Every response and failure path dismisses the progress dialog, and the errorBody
 * and error fields are shared by all callbacks.
 */
package com.rendania.customersocialapp.services

import android.app.Activity

import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.rsa.RSABody
import com.rendania.customersocialapp.api.api_body.rsa.RSAServiceCenterReq
import com.rendania.customersocialapp.api.api_body.rsa.RSAServiceCenterRes
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.rsa.BreakDownTypeResponse
import com.rendania.customersocialapp.model.responses.rsa.RSASubmitResponse
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/* This service class helps to hit the RSA related API's from the given inputs*/
class RSAService {

    /**
     * Assigned only inside error branches and overwritten by whichever error response arrives
     * last, so reading these before any failed response throws
     * UninitializedPropertyAccessException.
     */
    lateinit var errorBody: ResponseBody
    lateinit var error: ErrorResponse

    // Get the List of BreakDown Types
    fun getBreakdownTypesAPI(
        mActivity: Activity,
        body: AppInfoBody
    ) {
        // Subscribers to BreakDownTypeResponse receive the returned list of breakdown type
        // strings, wrapped in that event.
        ApiClient.getApiInterfaceWithToken(mActivity).getBreakdownTypes(
            AppUtil.getHeaderMap(mActivity), body
        ).enqueue(object : Callback<List<String>> {
            override fun onResponse(
                call: Call<List<String>>,
                response: Response<List<String>>
            ) {

                if (response.isSuccessful) {
                    AppUtil.dismissDialog()
                    // A successful response with no body makes the !! throw before anything is
                    // posted.
                    val breakDownResponse: List<String> = response.body()!!
                    GlobalBusUtil.optBus()
                        .post(BreakDownTypeResponse(breakDownResponse))
                } else {
                    AppUtil.dismissDialog()
                    // The error body is read once as a character stream by Gson below, so it
                    // cannot be parsed a second time.
                    errorBody = response.errorBody()!!
                    try {
                        // When the error body is not JSON matching ErrorResponse, Gson throws and
                        // the catch calls handelErrorCode with no message, so the status code
                        // alone decides what the user sees.
                        error = Gson().fromJson(
                            errorBody.charStream(),
                            ErrorResponse::class.java
                        )
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(
                            error.msg
                        )
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                    // Analytics is recorded only for HTTP error codes, not for successes or
                    // network failures.
                    AnalyticsConstants.trackAPI(
                        call.request().url.toString(),
                        response.code().toString()
                    )
                }
                // This runs on both branches, so the dismiss calls inside the branches repeat it.
                AppUtil.dismissDialog()
            }

            override fun onFailure(
                call: Call<List<String>>,
                t: Throwable
            ) {
                // Only IOException, such as no connectivity or a timeout, shows the internet
                // toast; other throwables only close the dialog.
                if (t is IOException)
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                AppUtil.dismissDialog()
            }
        })
    }

    // Get the List of Service Centers
    fun getServiceCentersAPI(
        mActivity: Activity,
        reqBody: RSAServiceCenterReq
    ) {
        ApiClient.getApiInterfaceWithToken(mActivity)
            .getRSAServiceCenter(AppUtil.getHeaderMap(mActivity), reqBody)
            .enqueue(object : Callback<RSAServiceCenterRes> {
                override fun onResponse(
                    call: Call<RSAServiceCenterRes>,
                    response: Response<RSAServiceCenterRes>
                ) {
                    AppUtil.dismissDialog()
                    // On an error response this empty default is still posted, so subscribers are
                    // notified of a failed lookup. onFailure posts nothing, so listeners waiting
                    // on a network failure get no event.
                    var res = RSAServiceCenterRes()
                    if (response.isSuccessful) {
                        // As in the other methods, a successful response with an empty body makes
                        // the !! throw.
                        res = response.body()!!
                        GlobalBusUtil.optBus().post(res)
                    } else {
                        errorBody = response.errorBody()!!
                        try {
                            error = Gson().fromJson(
                                errorBody.charStream(),
                                ErrorResponse::class.java
                            )
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode(
                                error.msg
                            )
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                        // Posted after error handling, so any UI reacting to the empty result runs
                        // after the error message from HttpErrorUtil.
                        GlobalBusUtil.optBus().post(res)
                        AnalyticsConstants.trackAPI(
                            call.request().url.toString(),
                            response.code().toString()
                        )
                    }
                }

                override fun onFailure(
                    call: Call<RSAServiceCenterRes>,
                    t: Throwable
                ) {
                    if (t is IOException)
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    AppUtil.dismissDialog()
                }
            })
    }

    // Submit the RSA details
    fun submitRSAAPI(
        mActivity: Activity,
        body: RSABody,
        showProgress: Boolean
    ) {
        // Success posts the RSASubmitResponse itself on the bus; errors post nothing and are only
        // reported through HttpErrorUtil and analytics.
        ApiClient.getApiInterfaceWithToken(mActivity).submitRSADetails(
            AppUtil.getHeaderMap(mActivity),body
        ).enqueue(object : Callback<RSASubmitResponse> {
            override fun onResponse(
                call: Call<RSASubmitResponse>,
                response: Response<RSASubmitResponse>
            ) {
                if (response.isSuccessful) {
                    val type: RSASubmitResponse = response.body()!!
                    GlobalBusUtil.optBus().post(type)
                    AppUtil.dismissDialog()

                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(
                            errorBody.charStream(),
                            ErrorResponse::class.java
                        )
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(
                            error.msg
                        )
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(
                        call.request().url.toString(),
                        response.code().toString()
                    )
                }
                // Repeats the success-branch dismiss so the dialog also closes on error responses.
                AppUtil.dismissDialog()
            }

            override fun onFailure(
                call: Call<RSASubmitResponse>,
                t: Throwable
            ) {
                if (t is IOException)
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                // Called whether or not the toast was shown.
                AppUtil.dismissDialog()
            }
        })
    }



}
