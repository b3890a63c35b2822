/*
 * Fetches AMC details and hands the outcome to the global event bus instead of returning it, so a
 * screen must be subscribed to GlobalBusUtil's bus to receive the AMCDetailsResponse.
 * callAMCDetails opens a progress dialog, enqueues the request, and each callback closes it. HTTP
 * errors are parsed into ErrorResponse for HttpErrorUtil and reported to analytics, while network
 * IOExceptions show a toast.
 */
package com.rendania.customersocialapp.services

import android.app.Activity

import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.AMC.AMCDetailsResponse
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AMCService {
    /**
     * Set on each HTTP error response and read only inside that same callback.
     */
    lateinit var errorBody: ResponseBody
    lateinit var error: ErrorResponse

    /*callAMCDetails() api*/
    fun callAMCDetails(mActivity: Activity) {
        AppUtil.showDialog(mActivity)
        val amcBody = AppInfoBody()
        ApiClient.getApiInterfaceWithToken(mActivity).getAMCDetails(
            AppUtil.getHeaderMap(mActivity), amcBody
        )
            .enqueue(object : Callback<AMCDetailsResponse> {
                override fun onResponse(
                    call: Call<AMCDetailsResponse>, response: Response<AMCDetailsResponse>
                ) {
                    if (response.isSuccessful) {
                        val amcDetailsResponse: AMCDetailsResponse = response.body()!!
                        GlobalBusUtil.optBus().post(amcDetailsResponse)

                    } else {
                        errorBody = response.errorBody()!!

                        try {
                            // If parsing the error body throws, the catch falls back to
                            // HttpErrorUtil with the status code alone and no server message.
                            error = Gson().fromJson(
                                errorBody.charStream(),
                                ErrorResponse::class.java
                            )
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }

                        //track API analytics
                        AnalyticsConstants.trackAPI(call.request().url.toString(),response.code().toString())

                    }
                    // Runs after both branches so the dialog opened before enqueueing is closed;
                    // analytics is tracked only for HTTP errors, not for successes.
                    AppUtil.dismissDialog()
                }

                override fun onFailure(call: Call<AMCDetailsResponse>, t: Throwable) {
                    // Other throwables, such as conversion errors, close the dialog without
                    // showing a toast.
                    if (t is IOException)
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))

                    AppUtil.dismissDialog()
                }
            })
    }
}
