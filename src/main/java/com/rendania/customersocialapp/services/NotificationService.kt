/*
 * Sends the app's notification requests asynchronously through Retrofit, each with the header map
 * from AppUtil: registering and unregistering the device for push messages, loading all
 * notifications, one notification's details or the lite list, and deleting inbox entries. Every
 * call follows one shape: a successful body is posted on the global event bus for whichever screen
 * subscribed, while an error response is parsed into an ErrorResponse, passed to HttpErrorUtil and
 * then reported through AnalyticsConstants.trackAPI. Most calls close the AppUtil progress dialog
 * when their callback finishes. The parsed error and the raw error body sit in two fields that
 * every callback overwrites.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.notification.FcmRegBody
import com.rendania.customersocialapp.api.api_body.notification.FcmUnRegBody
import com.rendania.customersocialapp.api.api_body.notification.NotificationDetailBody
import com.rendania.customersocialapp.api.api_body.notification.NotificationInboxDeleteBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.api.retrofit.ApiInterface
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.notification.NotificationAllResponse
import com.rendania.customersocialapp.model.responses.notification.NotificationDeleteStatusResponse
import com.rendania.customersocialapp.model.responses.notification.NotificationDetailResponse
import com.rendania.customersocialapp.model.responses.notification.NotificationLite
import com.rendania.customersocialapp.model.responses.notification.NotificationLiteResponse
import com.rendania.customersocialapp.utils.logout
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * Holds no per-request state apart from the two error fields, so one instance can serve several
 * calls, and each failing callback replaces what the previous one left.
 */
class NotificationService {
    /**
     * Set only inside error branches, after Gson parses an error body; reading it before any
     * failed response has been parsed throws because it is lateinit.
     */
    lateinit var error: ErrorResponse
    /**
     * The raw error body of the most recent non-successful response. Its char stream is read once
     * by Gson.
     */
    lateinit var errorBody: ResponseBody

    // FCM Reg
    fun callFcmRegApi(mActivity: Activity, body: FcmRegBody) {
        // Unlike the other dialog-using calls, this one does not open the progress dialog itself;
        // its callbacks still call dismissDialog on every path.
        ApiClient.getApiInterfaceWithToken(mActivity).doRegisterDevice(
            AppUtil.getHeaderMap(mActivity),body
        )
            .enqueue(object : Callback<MessageResponse> {
                override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                    // Like the other calls, a network failure here shows a toast. Other throwables
                    // only close the dialog.
                    if (t is IOException) {
                        showToast(
                            mActivity,
                            mActivity.getString(R.string.internet_issue)
                        )
                    }
                    AppUtil.dismissDialog()
                }

                // Success and failure both end in dismissDialog, which runs after whichever branch
                // finished.
                override fun onResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
                    if (response.isSuccessful) {
                        // The body must be present on success because of the !!; subscribers
                        // receive the MessageResponse itself.
                        GlobalBusUtil.optBus()
                            .post(response.body()!!)
                    } else {
                        // A 412 gets extra handling: its parsed error_code decides whether the
                        // error goes to the bus or to the generic HTTP error handler.
                        if (response.code() == 412) {
                            // The !! on the error body is inside this try, so a 412 without a body
                            // falls to the catch and its plain handelErrorCode() call.
                            try {
                                errorBody = response.errorBody()!!

                                // Gson reads the body as a stream; malformed JSON throws and is
                                // caught below, so the handler runs without a server message.
                                error = Gson().fromJson<ErrorResponse>(
                                    errorBody.charStream(),
                                    ErrorResponse::class.java
                                )
                                // For example, a 412 whose body has error_code 101 is posted as an
                                // ErrorResponse for a subscriber to act on, while a 412 with
                                // error_code 102 shows the server's msg through HttpErrorUtil.
                                if (error.error_code == 101) {
                                    GlobalBusUtil.optBus()
                                        .post(error)
                                } else {
                                    HttpErrorUtil(response.code(), mActivity)
                                        .handelErrorCode(error.msg)
                                }
                            } catch (e: Exception) {
                                // Any failure in reading, parsing or checking the 412 body ends
                                // here, so the code alone drives the error handling.
                                HttpErrorUtil(response.code(), mActivity)
                                    .handelErrorCode()
                            }

                        } else {
                            // For codes other than 412 the body is taken before the try, so only a
                            // parse failure, not a missing body, reaches the catch.
                            errorBody = response.errorBody()!!
                            try {
                                error = Gson().fromJson<ErrorResponse>(
                                    errorBody.charStream(),
                                    ErrorResponse::class.java
                                )
                                HttpErrorUtil(response.code(), mActivity)
                                    .handelErrorCode(error.msg)
                            } catch (e: Exception) {
                                HttpErrorUtil(response.code(), mActivity)
                                    .handelErrorCode()
                            }

                        }
                        // Runs for every non-successful response, 412 included, after the error
                        // has been handled; a 500 would be logged as the request URL with "500".
                        AnalyticsConstants.trackAPI(
                            call.request().url.toString(),
                            response.code().toString()
                        )
                    }
                    AppUtil.dismissDialog()
                }
            })
    }

    // FCM UnReg

    fun callFcmUnRegApi(mActivity: Activity, body: FcmUnRegBody) {
        // Opened before enqueuing, so the dialog is visible while the request is in flight; both
        // callbacks close it.
        AppUtil.showDialog(mActivity)
        ApiClient.getApiInterfaceWithToken(mActivity).doUnRegisterDevice(
            AppUtil.getHeaderMap(mActivity),body
        )
            .enqueue(object : Callback<MessageResponse> {
                override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                    if (t is IOException) {
                        showToast(
                            mActivity,
                            mActivity.getString(R.string.internet_issue)
                        )
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
                    if (response.isSuccessful) {
                        GlobalBusUtil.optBus()
                            .post(response.body()!!)
                    } else {
                        // Same error path as the non-412 branch of registration: parse, pass msg
                        // to HttpErrorUtil, fall back to the code alone.
                        errorBody = response.errorBody()!!
                        try {
                            error = Gson().fromJson<ErrorResponse>(
                                errorBody.charStream(),
                                ErrorResponse::class.java
                            )
                            HttpErrorUtil(response.code(), mActivity)
                                .handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity)
                                .handelErrorCode()
                        }
                        // Logged only for error responses; successful unregistration sends nothing
                        // to analytics.
                        AnalyticsConstants.trackAPI(
                            call.request().url.toString(),
                            response.code().toString()
                        )
                    }
                    AppUtil.dismissDialog()
                }
            })
    }

    //Notification
    fun callNotificationAll(mActivity: Activity) {
        // The dialog is closed in both callbacks, including the failure case where no toast is
        // shown for non-IO errors.
        AppUtil.showDialog(mActivity)
        // Sends a freshly built AppInfoBody as the request body, since no caller data is needed
        // for the full list.
        ApiClient.getApiInterfaceWithToken(mActivity).getNotiAll(
            AppUtil.getHeaderMap(mActivity),AppInfoBody())
            .enqueue(object : Callback<NotificationAllResponse> {
                override fun onFailure(call: Call<NotificationAllResponse>, t: Throwable) {
                    if (t is IOException) {
                        showToast(
                            mActivity,
                            mActivity.getString(R.string.internet_issue)
                        )
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<NotificationAllResponse>,
                    response: Response<NotificationAllResponse>
                ) {
                    if (response.isSuccessful) {
                        // Subscribers listening for NotificationAllResponse receive the whole
                        // parsed list response.
                        GlobalBusUtil.optBus()
                            .post(response.body()!!)
                    } else {
                        errorBody = response.errorBody()!!
                        try {
                            error = Gson().fromJson<ErrorResponse>(
                                errorBody.charStream(),
                                ErrorResponse::class.java
                            )
                            HttpErrorUtil(response.code(), mActivity)
                                .handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity)
                                .handelErrorCode()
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

    //Notification
    fun callNotificationDelete(mActivity: Activity, body: NotificationInboxDeleteBody) {
        AppUtil.showDialog(mActivity)
        // Builds the interface directly from the shared ApiClient.client instead of
        // getApiInterfaceWithToken, so any headers come only from getHeaderMap.
        ApiClient.client.create(ApiInterface::class.java)
            .deleteInboxNotification( AppUtil.getHeaderMap(mActivity), body)
            .enqueue(object : Callback<NotificationDeleteStatusResponse> {
                override fun onFailure(call: Call<NotificationDeleteStatusResponse>, t: Throwable) {
                    if (t is IOException) {
                        showToast(mActivity, mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<NotificationDeleteStatusResponse>,
                    response: Response<NotificationDeleteStatusResponse>
                ) {
                    if (response.isSuccessful) {
                        // Subscribers get the NotificationDeleteStatusResponse and can refresh the
                        // inbox from it.
                        GlobalBusUtil.optBus()
                            .post(response.body()!!)
                    } else {
                        // A non-successful delete follows the shared error path, so the server's
                        // msg is shown when the body parses.
                        errorBody = response.errorBody()!!
                        try {
                            error = Gson().fromJson<ErrorResponse>(
                                errorBody.charStream(),
                                ErrorResponse::class.java
                            )
                            HttpErrorUtil(response.code(), mActivity)
                                .handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity)
                                .handelErrorCode()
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

    //Notification
    fun callNotificationDetails(mActivity: Activity, body: NotificationDetailBody) {
        AppUtil.showDialog(mActivity)
        // Also built from ApiClient.client, as for deletion; the NotificationDetailBody chooses
        // which notification is returned.
        ApiClient.client.create(ApiInterface::class.java)
            .getNotiDetails(AppUtil.getHeaderMap(mActivity), body)
            .enqueue(object : Callback<NotificationDetailResponse> {
                override fun onFailure(call: Call<NotificationDetailResponse>, t: Throwable) {
                    if (t is IOException) {
                        showToast(mActivity, mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<NotificationDetailResponse>,
                    response: Response<NotificationDetailResponse>
                ) {
                    if (response.isSuccessful) {
                        // The detail response goes out on the same bus as the list responses, so a
                        // subscriber tells them apart by type.
                        GlobalBusUtil.optBus()
                            .post(response.body()!!)
                    } else {
                        errorBody = response.errorBody()!!
                        try {
                            error = Gson().fromJson<ErrorResponse>(
                                errorBody.charStream(),
                                ErrorResponse::class.java
                            )
                            HttpErrorUtil(response.code(), mActivity)
                                .handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity)
                                .handelErrorCode()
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

    // Notification Lite
    fun callNotificationLite(mActivity: Activity) {
        // Runs without the progress dialog: neither callback opens or closes it, so it can be
        // called in the background while other screens are shown.
        ApiClient.getApiInterfaceWithToken(mActivity).getNotiLight(
            AppUtil.getHeaderMap(mActivity),AppInfoBody())
            .enqueue(object : Callback<List<NotificationLiteResponse>> {
                // A network failure still shows the connectivity toast; any other throwable is
                // dropped without feedback.
                override fun onFailure(call: Call<List<NotificationLiteResponse>>, t: Throwable) {
                    if (t is IOException) {
                        showToast(
                            mActivity,
                            mActivity.getString(R.string.internet_issue)
                        )
                    }
                }

                override fun onResponse(
                    call: Call<List<NotificationLiteResponse>>,
                    response: Response<List<NotificationLiteResponse>>
                ) {
                    if (response.isSuccessful) {
                        // The list is wrapped in a NotificationLite so the bus carries a single
                        // named type rather than a bare List.
                        GlobalBusUtil.optBus()
                            .post(NotificationLite(response.body()!!))
                    } else {
                        // Error handling matches the other calls, including analytics, but no
                        // dialog is dismissed afterward.
                        errorBody = response.errorBody()!!
                        try {
                            error = Gson().fromJson<ErrorResponse>(
                                errorBody.charStream(),
                                ErrorResponse::class.java
                            )
                            HttpErrorUtil(response.code(), mActivity)
                                .handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity)
                                .handelErrorCode()
                        }

                        AnalyticsConstants.trackAPI(
                            call.request().url.toString(),
                            response.code().toString()
                        )
                    }
                }
            })
    }
}
