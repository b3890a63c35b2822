/*
 * Sends the reminder requests (list, types, add, update and delete) as asynchronous Retrofit calls
 * with the token client and the header map from AppUtil. Results come back only as events posted
 * on the global bus, never as return values. The list and the types are wrapped in response
 * classes before posting, while add, update and delete post the parsed body as is. On an HTTP
 * error each callback parses the body into the shared errorBody and error fields, hands the
 * message to HttpErrorUtil and reports the URL and code to analytics. No method here shows the
 * progress dialog, yet the callbacks dismiss it through AppUtil.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.reminders.AddReminderBody
import com.rendania.customersocialapp.api.api_body.reminders.DeleteReminderBody
import com.rendania.customersocialapp.api.api_body.reminders.RemindersBody
import com.rendania.customersocialapp.api.api_body.reminders.UpdateReminderBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.reminders.AddReminderResponse
import com.rendania.customersocialapp.model.responses.reminders.DeleteReminderResponse
import com.rendania.customersocialapp.model.responses.reminders.ReminderTypeResponse
import com.rendania.customersocialapp.model.responses.reminders.Reminders
import com.rendania.customersocialapp.model.responses.reminders.RemindersResponse
import com.rendania.customersocialapp.model.responses.reminders.UpdateReminderResponse
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import com.rendania.customersocialapp.utils.showToast
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class ReminderService {

    /**
     * Shared by every callback in this class and overwritten on each HTTP error response, so it
     * holds only the latest error body. It stays uninitialised until the first error, and reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var errorBody: ResponseBody
    /**
     * Parsed form of errorBody, reassigned on each error and read only right after that assignment
     * within the same callback.
     */
    lateinit var error: ErrorResponse

    /**
     * Returns at once because enqueue runs the request asynchronously. Retrofit on Android
     * delivers the callback on the main thread, which is what lets it show toasts and work with
     * the dialog.
     */
    fun callRemindersList(mActivity: Activity, body: RemindersBody)
    {
        val apiService = ApiClient.getApiInterfaceWithToken(mActivity)
        // The token client and the header map are both built afresh for every call.
        apiService.getReminders(AppUtil.getHeaderMap(mActivity),body)
            .enqueue(object : Callback<List<Reminders>> {

                override fun onResponse(call: Call<List<Reminders>>, response: Response<List<Reminders>>) {
                    if (response.isSuccessful) {
                        // The !! assumes a successful response always has a body; a 2xx reply with
                        // an empty body throws NullPointerException here.
                        val resp: List<Reminders> = response.body()!!
                        // Pairs the list with the request's chassis_number, so receivers know
                        // which chassis it belongs to; an empty list is still tagged with that
                        // chassis.
                        GlobalBusUtil.optBus()
                            .post(RemindersResponse(resp, body.chassis_number))
                    } else {
                        errorBody = response.errorBody()!!
                        try {
                            // If the body is not JSON matching ErrorResponse, or reading the
                            // stream fails, the exception lands in the catch below, which calls
                            // the handler without a message.
                            error = Gson().fromJson<ErrorResponse>(errorBody.charStream(),
                                    ErrorResponse::class.java)
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                        // Only failed HTTP responses reach analytics; successes and onFailure send
                        // nothing. The code goes as text, so 404 becomes "404".
                        AnalyticsConstants.trackAPI(call.request().url.toString(),
                            response.code().toString())
                    }
                    // Sits after both branches, so the dialog closes on success and on an error
                    // code alike.
                    AppUtil.dismissDialog()
                }
                override fun onFailure(call: Call<List<Reminders>>, t: Throwable) {

                    // Only I/O failures, such as no connection or a timeout, get the internet
                    // toast; any other Throwable closes the dialog without telling the user.
                    if (t is IOException) {
                        showToast(mActivity,mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }
            })
    }

    /**
     * Fetches the available reminder types as plain strings; error, analytics and dialog handling
     * match callRemindersList.
     */
    fun callReminderTypes(mActivity: Activity, body: AppInfoBody)
    {
        val apiService = ApiClient.getApiInterfaceWithToken(mActivity)
        apiService.getReminderTypes(AppUtil.getHeaderMap(mActivity), body)
            .enqueue(object : Callback<ArrayList<String>> {

                override fun onResponse(call: Call<ArrayList<String>>, response: Response<ArrayList<String>>) {
                    if (response.isSuccessful) {
                        val resList: ArrayList<String> = response.body()!!
                        // Wrapped in ReminderTypeResponse instead of posting the raw ArrayList, so
                        // the event has its own type.
                        GlobalBusUtil.optBus()
                            .post(ReminderTypeResponse(resList))
                    } else {
                        errorBody = response.errorBody()!!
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
                override fun onFailure(call: Call<ArrayList<String>>, t: Throwable) {

                    if (t is IOException) {
                        showToast(mActivity,mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }
            })
    }

    /**
     * Creates a reminder; on success the parsed AddReminderResponse itself is the bus event, with
     * no wrapper. The error and failure paths follow callRemindersList.
     */
    fun callAddReminder(mActivity: Activity, body: AddReminderBody)
    {
        val apiService = ApiClient.getApiInterfaceWithToken(mActivity)
        apiService.addReminder(AppUtil.getHeaderMap(mActivity),body)
            .enqueue(object : Callback<AddReminderResponse> {

                override fun onResponse(call: Call<AddReminderResponse>, response: Response<AddReminderResponse>) {
                    if (response.isSuccessful) {
                        val resp = response.body()!!
                        GlobalBusUtil.optBus()
                            .post(resp)
                    } else {
                        errorBody = response.errorBody()!!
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
                override fun onFailure(call: Call<AddReminderResponse>, t: Throwable) {

                    if (t is IOException) {
                        showToast(mActivity,mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }
            })
    }

    /**
     * Updates a reminder and posts the parsed UpdateReminderResponse as the event; errors go
     * through the same parse-then-fallback handling.
     */
    fun callUpdateReminder(mActivity: Activity, body: UpdateReminderBody)
    {
        val apiService = ApiClient.getApiInterfaceWithToken(mActivity)
        apiService.updateReminder(AppUtil.getHeaderMap(mActivity),body)
            .enqueue(object : Callback<UpdateReminderResponse> {

                override fun onResponse(call: Call<UpdateReminderResponse>, response: Response<UpdateReminderResponse>) {
                    if (response.isSuccessful) {
                        val resp = response.body()!!
                        GlobalBusUtil.optBus()
                            .post(resp)
                    } else {
                        errorBody = response.errorBody()!!
                        try {
                            error = Gson().fromJson<ErrorResponse>(errorBody.charStream(),
                                ErrorResponse::class.java)
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                        AnalyticsConstants.trackAPI(call.request().url.toString(),
                            response.code().toString())
                        AppUtil.dismissDialog()
                    }
                }
                override fun onFailure(call: Call<UpdateReminderResponse>, t: Throwable) {
                    if (t is IOException) {
                        showToast(mActivity,mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }
            })
    }

    /**
     * Deletes a reminder and posts the DeleteReminderResponse body directly; the error and failure
     * paths mirror callUpdateReminder.
     */
    fun callDeleteReminder(mActivity: Activity, body: DeleteReminderBody)
    {
        val apiService = ApiClient.getApiInterfaceWithToken(mActivity)
        apiService.deleteReminder(AppUtil.getHeaderMap(mActivity),body)
            .enqueue(object : Callback<DeleteReminderResponse> {

                override fun onResponse(call: Call<DeleteReminderResponse>, response: Response<DeleteReminderResponse>) {
                    if (response.isSuccessful) {
                        val resp = response.body()!!
                        GlobalBusUtil.optBus()
                            .post(resp)
                    } else {
                        errorBody = response.errorBody()!!
                        try {
                            error = Gson().fromJson<ErrorResponse>(errorBody.charStream(),
                                    ErrorResponse::class.java)
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                        AnalyticsConstants.trackAPI(call.request().url.toString(),
                            response.code().toString())
                        AppUtil.dismissDialog()
                    }
                }
                override fun onFailure(call: Call<DeleteReminderResponse>, t: Throwable) {
                    if (t is IOException) {
                        showToast( mActivity,mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }
            })
    }

}
