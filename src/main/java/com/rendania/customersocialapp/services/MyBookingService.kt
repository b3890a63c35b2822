/*
 * Wraps three booking requests: cancel, edit and list. Each enqueues a call on the token-bearing
 * API interface with AppUtil.getHeaderMap headers and posts its success result to the bus from
 * GlobalBusUtil.optBus(). They share one error-handling path: the error body is parsed into
 * ErrorResponse, handed to HttpErrorUtil with its msg or, if parsing throws, without it, and the
 * URL and status are sent to AnalyticsConstants.trackAPI. The methods differ in dialog handling.
 * Only callCancelBookings opens a dialog, and callMyBookings never touches one. The lateinit
 * fields errorBody and error are shared by all three methods and rewritten by whichever failed
 * response arrives last.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.my_booking.CancelBookingBody
import com.rendania.customersocialapp.api.api_body.my_booking.EditBookingBody
import com.rendania.customersocialapp.api.api_body.my_booking.MyBookingBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.my_booking.CancelMessageResponse
import com.rendania.customersocialapp.model.responses.my_booking.MyBookingResponse
import com.rendania.customersocialapp.model.responses.my_booking.MyBookingResponseModel
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import com.rendania.customersocialapp.utils.showToast
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class MyBookingService {

    /**
     * Shared by all three request methods; calls in flight at the same time write to this same
     * field, and it stays uninitialised until the first non-success response.
     */
    lateinit var errorBody: ResponseBody
    lateinit var error: ErrorResponse

    /**
     * Cancels a booking and posts the CancelMessageResponse body itself on success, so subscribers
     * tell it apart from other bus events by type. It opens the dialog first and dismisses it at
     * the end of both callbacks.
     */
    fun callCancelBookings(mActivity: Activity, body: CancelBookingBody) {
        AppUtil.showDialog(mActivity)
        ApiClient.getApiInterfaceWithToken(mActivity)
            .cancelMyBooking(AppUtil.getHeaderMap(mActivity), body)
            .enqueue(object : Callback<CancelMessageResponse> {
                override fun onFailure(call: Call<CancelMessageResponse>, t: Throwable) {
                    // Only network IOExceptions get the internet_issue toast; any other Throwable
                    // just dismisses the dialog.
                    if (t is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<CancelMessageResponse>,
                    response: Response<CancelMessageResponse>
                ) {
                    if (response.isSuccessful) {
                        GlobalBusUtil.optBus().post(response.body()!!)
                    } else {
                        errorBody = response.errorBody()!!
                        try {
                            // A body Gson cannot read as ErrorResponse throws into the catch,
                            // which handles the status code without a message; for example, a 404
                            // HTML page still reaches handelErrorCode() with 404.
                            error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                        // Tracks the request URL with the status as a string, e.g. "400"; this
                        // runs only for HTTP errors, not onFailure.
                        AnalyticsConstants.trackAPI(call.request().url.toString(),
                            response.code().toString())
                    }
                    AppUtil.dismissDialog()
                }

            })
    }

    /**
     * Updates a booking and posts the MessageResponse body on success, with the type telling
     * subscribers which result arrived. This method never calls showDialog itself; dismissDialog
     * runs in onFailure and on the non-success path.
     */
    fun callEditBookingAPI(mActivity: Activity, body: EditBookingBody) {
        ApiClient.getApiInterfaceWithToken(mActivity)
            .updateBookingDetails(AppUtil.getHeaderMap(mActivity), body)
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
                    if (response.isSuccessful) {
                        // MessageResponse is posted as is, so any subscriber to that type receives
                        // it, whichever request produced it.
                        GlobalBusUtil.optBus().post(response.body()!!)
                    } else {
                        errorBody = response.errorBody()!!
                        try {
                            // If the error body is not valid ErrorResponse JSON, the catch uses
                            // the message-less handelErrorCode() for the same status code.
                            error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                        AnalyticsConstants.trackAPI(call.request().url.toString(),
                            response.code().toString())
                        // In this method the dismissal sits inside the else branch, so it runs
                        // only after a non-success status has been handled and tracked.
                        AppUtil.dismissDialog()
                    }
                }

            })
    }

    /**
     * Fetches the user's bookings and wraps the returned list in MyBookingResponseModel before
     * posting it. Unlike the other two methods, neither callback calls showDialog or
     * dismissDialog.
     */
    fun callMyBookings(mActivity: Activity, body: MyBookingBody) {
        ApiClient.getApiInterfaceWithToken(mActivity)
            .getMyBooking(AppUtil.getHeaderMap(mActivity), body)
            .enqueue(object : Callback<ArrayList<MyBookingResponse>> {
                override fun onFailure(call: Call<ArrayList<MyBookingResponse>>, t: Throwable) {
                    // A non-IO Throwable ends here with no toast and no other visible effect.
                    if (t is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                }

                override fun onResponse(
                    call: Call<ArrayList<MyBookingResponse>>,
                    response: Response<ArrayList<MyBookingResponse>>
                ) {
                    if (response.isSuccessful) {
                        // Subscribers must listen for MyBookingResponseModel; the raw
                        // ArrayList<MyBookingResponse> is never posted directly.
                        GlobalBusUtil.optBus().post(MyBookingResponseModel(response.body()!!))
                    } else {
                        errorBody = response.errorBody()!!
                        try {
                            // Parsing failure of the error body drops to the catch, so
                            // handelErrorCode() still runs for the status code, e.g. 500, just
                            // without a server message.
                            error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                        // Status codes are sent as text alongside the request URL, and only when
                        // the server answered with a non-success code.
                        AnalyticsConstants.trackAPI(call.request().url.toString(),
                            response.code().toString())
                    }
                }

            })
    }

}
