/*
 * Sends appreciation and video-chunk requests through the token-authenticated API client and
 * returns nothing to the caller. Each public method shows a progress dialog, enqueues an
 * asynchronous call with the shared header map, and in its callback posts a successful body to the
 * global event bus. Screens therefore learn of results by subscribing to the posted response type.
 * Failed HTTP responses are parsed into ErrorResponse, handed to HttpErrorUtil and tracked in
 * analytics, while network exceptions only produce a toast.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.appreciation.AppreciationResponce
import com.rendania.customersocialapp.model.responses.appreciation.AppreciationVideoUploadResponce
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import com.rendania.customersocialapp.utils.showToast
import java.io.IOException
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no per-request state apart from the last parsed error, so one instance can serve repeated
 * calls; results leave only through the event bus.
 */
class AppreciationService {

    /**
     * Overwritten by every non-successful response from any of the three calls; reading it before
     * the first such response throws UninitializedPropertyAccessException.
     */
    lateinit var error: ErrorResponse
    /**
     * Created empty in init; the callbacks below post chunk responses to the bus rather than
     * adding them here.
     */
    var arrayVideoUploadPartsStatus: ArrayList<AppreciationVideoUploadResponce>
    /**
     * Raw error body of the latest failed response, kept on the instance and replaced on each
     * failure.
     */
    lateinit var errorBody: ResponseBody

    init {
        this.arrayVideoUploadPartsStatus = ArrayList()
    }

    /**
     * Posts a multipart appreciation to doAppriciation; completion is signalled only by an
     * AppreciationResponce posted to the bus on success, so a subscriber must already be
     * registered to see it.
     */
    fun callAppreciationApi(mActivity: Activity, requestBody: MultipartBody) {

        // Shown before enqueueing so it covers the whole request; every callback path below ends
        // by dismissing it.
        AppUtil.showDialog(mActivity)

        ApiClient.getApiInterfaceWithToken(mActivity).doAppriciation(
            AppUtil.getHeaderMap(
                mActivity
            ), requestBody
        )
            .enqueue(object : Callback<AppreciationResponce> {
                // Transport-level failure with no HTTP response: only IOExceptions such as lost
                // connectivity get the internet toast, while other throwables just close the
                // dialog.
                override fun onFailure(call: Call<AppreciationResponce>, t: Throwable) {
                    if (t is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()

                }

                override fun onResponse(
                    call: Call<AppreciationResponce>,
                    response: Response<AppreciationResponce>
                ) {

                    if (response.isSuccessful) {
                        // Requires a non-null body; a successful response without one throws
                        // NullPointerException here.
                        val responce = response.body()!!
                        GlobalBusUtil.optBus().post(responce)
                        AppUtil.dismissDialog()

                    } else {

                        // Relies on Retrofit supplying an error body for non-2xx responses.
                        errorBody = response.errorBody()!!

                        // Any exception while reading or parsing the body, or while using msg,
                        // drops to the catch, which reports the status code without a server
                        // message; for example, a 500 returning an HTML page ends in
                        // handelErrorCode().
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
                        // Runs for every non-successful status whichever error branch ran, logging
                        // the request URL and the code as text, for example "404".
                        AnalyticsConstants.trackAPI(
                            call.request().url.toString(),
                            response.code().toString()
                        )

                    }

                    // Closes the dialog for the error branch; the success branch also reaches this
                    // line after its own dismissal.
                    AppUtil.dismissDialog()

                }

            })

    }

    /**
     * Sends its multipart body through the same doAppriciation endpoint and callback handling as
     * callAppreciationApi, so its success also surfaces as an AppreciationResponce bus post.
     */
    fun callAppreciationJoinVideoApi(mActivity: Activity, requestBody: MultipartBody) {

        AppUtil.showDialog(mActivity)

        ApiClient.getApiInterfaceWithToken(mActivity).doAppriciation(
            AppUtil.getHeaderMap(
                mActivity
            ), requestBody
        )
            .enqueue(object : Callback<AppreciationResponce> {
                override fun onFailure(call: Call<AppreciationResponce>, t: Throwable) {
                    if (t is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()

                }

                override fun onResponse(
                    call: Call<AppreciationResponce>,
                    response: Response<AppreciationResponce>
                ) {

                    if (response.isSuccessful) {
                        val responce = response.body()!!
                        GlobalBusUtil.optBus().post(responce)
                        AppUtil.dismissDialog()

                    } else {

                        errorBody = response.errorBody()!!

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

    /**
     * Uploads one multipart chunk via doVideoUpload and posts each successful
     * AppreciationVideoUploadResponce to the bus.
     */
    fun callAppreciationUploadVideoChunks(mActivity: Activity, requestBody: MultipartBody) {

        AppUtil.showDialog(mActivity)

        ApiClient.getApiInterfaceWithToken(mActivity).doVideoUpload(
            AppUtil.getHeaderMap(
                mActivity
            ), requestBody
        )
            .enqueue(object : Callback<AppreciationVideoUploadResponce> {


                override fun onFailure(call: Call<AppreciationVideoUploadResponce>, t: Throwable) {
                    if (t is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<AppreciationVideoUploadResponce>,
                    response: Response<AppreciationVideoUploadResponce>
                ) {

                    if (response.isSuccessful) {

                        // Unlike the other two methods, this one closes the dialog before reading
                        // the body, so the dialog is already gone if the !! below throws.
                        AppUtil.dismissDialog()

                        val responce = response.body()!!
                        GlobalBusUtil.optBus().post(responce)


                    } else {
                        // Dismissed first on this path as well, because there is no trailing
                        // dismissal after the branches.
                        AppUtil.dismissDialog()

                        errorBody = response.errorBody()!!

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
                        // Tracks only failed chunk requests, with the same URL and status-code
                        // pair as the other methods.
                        AnalyticsConstants.trackAPI(
                            call.request().url.toString(),
                            response.code().toString()
                        )

                    }


                }

            })
    }


}
