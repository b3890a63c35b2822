/*
 * Submits a password change through the token-authenticated API and reports the result over the
 * global event bus. callAPI shows a progress dialog and enqueues the request with the shared
 * header map. On success it posts the MessageResponse for subscribers. On an error status it
 * parses ErrorResponse, lets HttpErrorUtil act on the code and message, and records the URL and
 * code in analytics. Network IOExceptions produce a toast, and every callback path closes the
 * dialog.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.ChangePassBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import com.rendania.customersocialapp.utils.showToast
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordService {

    lateinit var error: ErrorResponse
    lateinit var errorBody: ResponseBody

    /**
     * Returns immediately; the caller learns of success only by subscribing to MessageResponse on
     * the bus, and of errors through HttpErrorUtil.
     */
    fun callAPI(mActivity: Activity, body: ChangePassBody){

        AppUtil.showDialog(mActivity)

        ApiClient.getApiInterfaceWithToken(mActivity).changePassword(
            AppUtil.getHeaderMap(
                mActivity
            ), body
            )
            .enqueue(object : Callback<MessageResponse> {
                override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                    if (t is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()

                }

                override fun onResponse(
                    call: Call<MessageResponse>,
                    response: Response<MessageResponse>
                ) {

                    // No dismissal inside this branch; the single call after the if/else closes
                    // the dialog for both outcomes.
                    if (response.isSuccessful) {
                        val responce = response.body()!!
                        GlobalBusUtil.optBus().post(responce)

                    } else {

                        // The error fields are instance state, so a later failed call on the same
                        // instance replaces them.
                        errorBody = response.errorBody()!!

                        // If the body is not valid ErrorResponse JSON or using msg fails, the
                        // catch reports the status code alone.
                        try {
                            error = Gson().fromJson(
                                errorBody.charStream(),
                                ErrorResponse::class.java
                            )

                            HttpErrorUtil(
                                response.code(),
                                mActivity
                            ).handelErrorCode(error.msg)

                        } catch (e: Exception) {
                            HttpErrorUtil(
                                response.code(), mActivity
                            ).handelErrorCode()
                        }
                        AnalyticsConstants.trackAPI(
                            call.request().url.toString(),
                            response.code().toString()
                        )

                    }
                    AppUtil.dismissDialog()
                }
            })
    }

}
