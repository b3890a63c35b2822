/*
 * Wraps four authenticated profile calls: picture upload, user-details update, user-details fetch
 * and email verification. Each call is enqueued asynchronously with headers from AppUtil. Results
 * are not returned. Each successful body is posted on GlobalBusUtil's bus, and subscribers pick it
 * up by type. Because the upload and the email verification both post a MessageResponse, a
 * subscriber gets the same type from either. Every error response goes through the same steps: the
 * body is stored in errorBody, parsed into error, passed to HttpErrorUtil and logged to analytics.
 * Because the fields belong to the instance, a later failing callback overwrites them.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.UpdateProfileBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.profile.ProfileResponse
import com.rendania.customersocialapp.model.responses.profile.UserDetailsResponse
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import java.io.IOException
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileService {
    /**
     * Shared by all four callbacks; it holds whichever error body arrived last, and reading it
     * before any error response throws UninitializedPropertyAccessException.
     */
    lateinit var errorBody: ResponseBody
    /**
     * Parsed form of errorBody, overwritten on each error response that parses.
     */
    lateinit var error: ErrorResponse

    /**
     * The three text parts and the file part are sent unchanged as multipart fields, alongside the
     * auth header map.
     */
    fun callProfilePicUpload(mActivity: Activity, appName: RequestBody, appVersion: RequestBody, deviceid: RequestBody, file: MultipartBody.Part) {
        AppUtil.showDialog(mActivity)
        val call = ApiClient.getApiInterfaceWithToken(mActivity).uploadProfilePic(
            AppUtil.getHeaderMap(mActivity), appName, appVersion, deviceid, file
        )
        call.enqueue(object : Callback<MessageResponse?> {
            override fun onResponse(call: Call<MessageResponse?>, response: Response<MessageResponse?>) {
                if (response.isSuccessful) {
                    // The non-null assertion throws if a 2xx response has no body.
                    val messageResponse = response.body()!!
                    GlobalBusUtil.optBus().post(messageResponse)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        val gson = Gson()
                        // A parse failure of the error JSON falls to the catch, which calls
                        // handelErrorCode with the status code alone.
                        error = gson.fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                    // Analytics records only unsuccessful responses, as the request URL plus the
                    // status code as a string.
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                    AppUtil.dismissDialog()
                }
            }

            override fun onFailure(call: Call<MessageResponse?>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                // Every transport failure closes the dialog, whether or not the toast was shown.
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * The caller builds updateProfileBody, and it is sent as the request body. A success posts a
     * UserDetailsResponse.
     */
    fun callUpdateUserDetailsAPI(mActivity: Activity, updateProfileBody: UpdateProfileBody) {
        AppUtil.showDialog(mActivity)
        val call = ApiClient.getApiInterfaceWithToken(mActivity).updateUserDetails(AppUtil.getHeaderMap(mActivity), updateProfileBody)
        call.enqueue(object : Callback<UserDetailsResponse?> {
            override fun onResponse(call: Call<UserDetailsResponse?>, response: Response<UserDetailsResponse?>) {
                if (response.isSuccessful) {
                    // The non-null assertion throws if a 2xx response has no body.
                    val userDetailsResponse = response.body()!!
                    GlobalBusUtil.optBus().post(userDetailsResponse)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        val gson = Gson()
                        error = gson.fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                // Runs after both branches, so the dialog closes on success and on an error
                // status.
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<UserDetailsResponse?>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Unlike the other calls, this one never shows or dismisses the progress dialog, so the fetch
     * runs without a loading indicator.
     */
    fun callUserDetailsAPI(mActivity: Activity) {
        val call = ApiClient.getApiInterfaceWithToken(mActivity).getUserDetails(AppUtil.getHeaderMap(mActivity))
        call.enqueue(object : Callback<ProfileResponse?> {
            override fun onResponse(call: Call<ProfileResponse?>, response: Response<ProfileResponse?>) {
                if (response.isSuccessful) {
                    // Posted as a ProfileResponse, which is a different type from what the update
                    // call posts.
                    val profileResponse = response.body()!!
                    GlobalBusUtil.optBus().post(profileResponse)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        val gson = Gson()
                        error = gson.fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        // A successful parse passes the server's msg to HttpErrorUtil; a parse
                        // failure lands in the catch with the status code only.
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
            }

            override fun onFailure(call: Call<ProfileResponse?>, t: Throwable) {
                // Non-IO failures are ignored here; with no dialog to close, nothing at all
                // happens for them.
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
            }
        })
    }

    /**
     * The caller supplies the AppInfoBody here, while ProductInfoService builds a fresh one
     * itself.
     */
    fun callVerifyEmailAPI(mActivity: Activity, body: AppInfoBody) {
        AppUtil.showDialog(mActivity)
        val call = ApiClient.getApiInterfaceWithToken(mActivity).verifyEmail(AppUtil.getHeaderMap(mActivity), body)
        call.enqueue(object : Callback<MessageResponse?> {
            override fun onResponse(call: Call<MessageResponse?>, response: Response<MessageResponse?>) {
                if (response.isSuccessful) {
                    val messageResponse = response.body()!!
                    // Subscribers get a MessageResponse, the same type the picture upload posts.
                    GlobalBusUtil.optBus().post(messageResponse)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        val gson = Gson()
                        error = gson.fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        // The error message from the parsed body goes to HttpErrorUtil; unparsable
                        // bodies fall to the no-argument overload.
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                    AppUtil.dismissDialog()
                }
            }

            override fun onFailure(call: Call<MessageResponse?>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                // Closes the dialog on every transport failure, with a toast only for IOException.
                AppUtil.dismissDialog()
            }
        })
    }
}
