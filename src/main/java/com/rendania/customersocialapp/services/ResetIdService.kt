/*
 * Sends a forgot-ID request and reports the outcome through the global event bus. A success posts
 * the MessageResponse, an HTTP error is parsed and passed to HttpErrorUtil and analytics, and an
 * I/O failure shows the internet toast. Unlike the reminder calls, it shows the progress dialog
 * itself before enqueuing, and it calls the API without the token client or a header map.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.ForgotIdBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.api.retrofit.ApiInterface
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import com.rendania.customersocialapp.utils.showToast
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class ResetIdService {

    /**
     * Overwritten on each HTTP error and uninitialised until the first one.
     */
    lateinit var errorBody: ResponseBody
    lateinit var error: ErrorResponse

    /**
     * Returns right after enqueueing; the result arrives only as a bus event, an error message or
     * a toast.
     */
    fun callAPI(mActivity: Activity, body: ForgotIdBody)
    {
        // Shown before the request so that both callbacks below can dismiss it.
        AppUtil.showDialog(mActivity)
        // Built from the plain client, so this request carries no token and no header map.
        val apiService = ApiClient.client.create(ApiInterface::class.java)
        apiService.resetuserID(body)
            .enqueue(object : Callback<MessageResponse> {

                override fun onResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
                    if (response.isSuccessful) {
                        // Assumes a successful response has a body; an empty one throws here.
                        val resp = response.body()!!
                        GlobalBusUtil.optBus().post(resp)
                    } else {
                        errorBody = response.errorBody()!!
                        // Falls back to the handler without a message if the body cannot be parsed
                        // into ErrorResponse.
                        try {
                            error = Gson().fromJson<ErrorResponse>(errorBody.charStream(),
                                    ErrorResponse::class.java)
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                        AnalyticsConstants.trackAPI(call.request().url.toString(),
                            response.code().toString())
                    }
                    AppUtil.dismissDialog()
                }
                override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                    // Only I/O failures produce the toast; any other Throwable just closes the
                    // dialog.
                    if (t is IOException) {

                        showToast(mActivity,mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }
            })
    }
}
