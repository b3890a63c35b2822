/*
 * Runs each registration and account request through the same asynchronous call-and-report
 * routine: a method shows the shared loading dialog from AppUtil, builds a Retrofit ApiInterface
 * and enqueues one request. Results are never returned. A successful body is posted on the bus
 * from GlobalBusUtil.optBus(), so a screen receives it only by subscribing there for the posted
 * type. A non-2xx reply is parsed into ErrorResponse, handed to HttpErrorUtil, and then reported
 * to AnalyticsConstants.trackAPI with its URL and status code. The error and errorBody fields are
 * the only state, and each failing reply overwrites them.
 */
package com.rendania.customersocialapp.services

import android.app.Activity

import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.CheckUserIdBody
import com.rendania.customersocialapp.api.api_body.CityBody
import com.rendania.customersocialapp.api.api_body.RegOtpBody
import com.rendania.customersocialapp.api.api_body.RegVerifyBody
import com.rendania.customersocialapp.api.api_body.RegisterBody
import com.rendania.customersocialapp.api.api_body.UserSuggestBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.api.retrofit.ApiInterface
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.StateResponse
import com.rendania.customersocialapp.model.responses.registration.CheckUserResponse
import com.rendania.customersocialapp.model.responses.registration.OtpResponse
import com.rendania.customersocialapp.model.responses.registration.RegVerifyResponse
import com.rendania.customersocialapp.model.responses.registration.UserManualResponse
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The methods differ in which ApiInterface endpoint they call, which response type they expect,
 * and whether they use the client from ApiClient.getApiInterfaceWithToken; only callLogout and
 * callUserManual use that client.
 */
class RegisterService {
    /**
     * Holds the ErrorResponse decoded from the most recent failed reply. Because it is lateinit,
     * reading it before any request has failed throws UninitializedPropertyAccessException.
     */
    lateinit var error: ErrorResponse
    /**
     * Holds the raw error body of the most recent non-2xx reply; Gson reads its charStream once,
     * inside the same callback.
     */
    lateinit var errorBody: ResponseBody

    /**
     * Requests a registration OTP for the data in body. On success the OtpResponse is posted to
     * the bus; on an HTTP error the server's msg, when it can be parsed, goes to HttpErrorUtil.
     */
    fun callSendOTPAPI(mActivity: Activity, body: RegOtpBody) {
        // The dialog is shown before the request and dismissed in both onFailure and onResponse,
        // so either completion path closes it.
        AppUtil.showDialog(mActivity)
        // A new ApiInterface is created from the shared ApiClient.client on every call, and this
        // path passes no header map, unlike callLogout and callUserManual.
        val apiClient = ApiClient.client.create(ApiInterface::class.java)
        val call = apiClient.regSendOTP(body)
        // enqueue returns at once, so the method finishes before the reply arrives; callers get
        // the outcome only through the bus or the toast.
        call.enqueue(object : Callback<OtpResponse> {
            override fun onFailure(call: Call<OtpResponse>, t: Throwable) {
                // Only I/O failures, such as a lost connection, produce the unexpected_issue
                // toast; any other Throwable just closes the dialog with no message.
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(call: Call<OtpResponse>, response: Response<OtpResponse>) {
                // isSuccessful covers status codes 200 to 299; any other code, for example 401 or
                // 500, takes the else branch.
                if (response.isSuccessful) {
                    // The !! requires a body on a 2xx reply, so an empty body, as in a 204 reply,
                    // throws a NullPointerException here.
                    val errorData = response.body()!!
                    // Subscribers receive the posted object under its own class, which is
                    // OtpResponse here.
                    GlobalBusUtil.optBus().post(errorData)
                } else {
                    // The error body is stored in the shared field before parsing, and a reply
                    // with no error body throws at the !!.
                    errorBody = response.errorBody()!!
                    try {
                        // Expects a JSON object whose msg field is passed on; for example, a 400
                        // reply carrying a msg field has that server text shown by HttpErrorUtil.
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        // Reached when the error body does not parse as an ErrorResponse or
                        // reading it fails; HttpErrorUtil then works from the status code alone.
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }

                    // Only non-2xx replies are logged, each as its URL plus the code as text, such
                    // as "404"; successes and network failures are not tracked.
                    AnalyticsConstants.trackAPI(
                        call.request().url.toString(),
                        response.code().toString()
                    )
                }
                // Runs after both branches of onResponse.
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Verifies the OTP the user entered and posts the RegVerifyResponse to the bus; the error path
     * matches callSendOTPAPI.
     */
    fun callVerifyOTPAPI(mActivity: Activity, body: RegVerifyBody) {
        AppUtil.showDialog(mActivity)
        val apiClient = ApiClient.client.create(ApiInterface::class.java)
        val call = apiClient.regVerifyOTP(body)
        call.enqueue(object : Callback<RegVerifyResponse> {
            override fun onFailure(call: Call<RegVerifyResponse>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<RegVerifyResponse>,
                response: Response<RegVerifyResponse>
            ) {
                if (response.isSuccessful) {
                    val errorData = response.body()!!
                    GlobalBusUtil.optBus().post(errorData)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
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
     * Fetches user-ID suggestions and posts them to the bus as a plain List<String>.
     */
    fun callUserSuggestionAPI(mActivity: Activity, body: UserSuggestBody) {
        AppUtil.showDialog(mActivity)
        val apiClient = ApiClient.client.create(ApiInterface::class.java)
        val call = apiClient.userSuggest(body)
        // callCities also posts a List<String>, so nothing in the posted value itself shows which
        // of the two requests produced it.
        call.enqueue(object : Callback<List<String>> {
            override fun onFailure(call: Call<List<String>>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {
                if (response.isSuccessful) {
                    val errorData = response.body()!!
                    GlobalBusUtil.optBus().post(errorData)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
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
     * Checks whether a user ID exists; the result arrives only as a CheckUserResponse on the bus.
     */
    fun callCheckUserIdExistsAPI(mActivity: Activity, body: CheckUserIdBody) {
        AppUtil.showDialog(mActivity)
        val apiClient = ApiClient.client.create(ApiInterface::class.java)
        val call = apiClient.checkUserIdExists(body)
        call.enqueue(object : Callback<CheckUserResponse> {
            override fun onFailure(call: Call<CheckUserResponse>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<CheckUserResponse>,
                response: Response<CheckUserResponse>
            ) {
                if (response.isSuccessful) {
                    val errorData = response.body()!!
                    GlobalBusUtil.optBus().post(errorData)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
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
     * Logs the user out through the token client, passing AppUtil.getHeaderMap as request headers
     * and sending no request body.
     */
    fun callLogout(mActivity: Activity) {
        AppUtil.showDialog(mActivity)
        // The call is enqueued straight off the chain without a local variable.
        ApiClient.getApiInterfaceWithToken(mActivity).logoutUser(AppUtil.getHeaderMap(mActivity))
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (t is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    if (response.isSuccessful) {
                        // Success is signalled by posting this fixed String rather than a response
                        // object, so a subscriber must match this exact text; the ResponseBody of
                        // a successful reply is never read.
                        GlobalBusUtil.optBus().post("Logout Successfully")
                    } else {
                        errorBody = response.errorBody()!!
                        try {
                            error = Gson().fromJson(
                                errorBody.charStream(),
                                ErrorResponse::class.java
                            )
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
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
     * Requests the user manual through the token client, sending a default AppInfoBody along with
     * the header map.
     */
    fun callUserManual(mActivity: Activity) {
        AppUtil.showDialog(mActivity)

        // Built with no arguments, so it carries only what AppInfoBody sets by default.
        val body = AppInfoBody()
        ApiClient.getApiInterfaceWithToken(mActivity)
            .getUserManual(AppUtil.getHeaderMap(mActivity), body)
            .enqueue(object : Callback<UserManualResponse> {
                override fun onFailure(call: Call<UserManualResponse>, t: Throwable) {
                    if (t is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<UserManualResponse>,
                    response: Response<UserManualResponse>
                ) {
                    if (response.isSuccessful) {
                        val errorData = response.body()!!
                        GlobalBusUtil.optBus().post(errorData)
                    } else {
                        errorBody = response.errorBody()!!
                        try {
                            error = Gson().fromJson(
                                errorBody.charStream(),
                                ErrorResponse::class.java
                            )
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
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
     * Loads the state list for registration and posts the List<StateResponse> to the bus on
     * success.
     */
    fun callStates(mActivity: Activity) {
        AppUtil.showDialog(mActivity)
        val apiClient = ApiClient.client.create(ApiInterface::class.java)
        // Sends its AppInfoBody through the plain client, whereas callUserManual sends the same
        // body type through the token client.
        val call = apiClient.getStates(AppInfoBody())
        call.enqueue(object : Callback<List<StateResponse>> {
            override fun onFailure(call: Call<List<StateResponse>>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<List<StateResponse>>,
                response: Response<List<StateResponse>>
            ) {
                if (response.isSuccessful) {
                    val errorData = response.body()!!
                    GlobalBusUtil.optBus().post(errorData)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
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
     * Loads cities for the given CityBody and posts the List<String> to the bus; no loading dialog
     * is shown before this request is enqueued.
     */
    fun callCities(mActivity: Activity, body: CityBody) {
        val apiClient = ApiClient.client.create(ApiInterface::class.java)
        val call = apiClient.getCities(body)
        call.enqueue(object : Callback<List<String>> {
            override fun onFailure(call: Call<List<String>>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {
                if (response.isSuccessful) {
                    val errorData = response.body()!!
                    GlobalBusUtil.optBus().post(errorData)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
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
     * Submits the completed registration; on success the server's MessageResponse is posted to the
     * bus.
     */
    fun callAPI(mActivity: Activity, body: RegisterBody) {
        AppUtil.showDialog(mActivity)
        val apiClient = ApiClient.client.create(ApiInterface::class.java)
        val call = apiClient.registerUser(body)
        call.enqueue(object : Callback<MessageResponse> {
            override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<MessageResponse>,
                response: Response<MessageResponse>
            ) {
                if (response.isSuccessful) {
                    val errorData = response.body()!!
                    GlobalBusUtil.optBus().post(errorData)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        // If the body parses, a field such as msg becomes the text HttpErrorUtil
                        // shows for this status code.
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }

                    AnalyticsConstants.trackAPI(
                        call.request().url.toString(),
                        response.code().toString()
                    )
                }
                // Closes the dialog opened at the start of callAPI, whatever the status code.
                AppUtil.dismissDialog()
            }
        })
    }
}
