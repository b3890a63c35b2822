/*
 * Sends the app's vehicle requests to the server and hands each result back asynchronously:
 * sending and verifying an OTP, two vehicle-detail lookups, vehicle deletion, a mobile-number
 * update with a file upload, and a customer vehicle lookup. Each method enqueues a Retrofit call
 * on the token-bearing API interface with the header map from AppUtil, so it returns at once and
 * the callback runs later. A successful body is posted on the GlobalBusUtil bus, so callers get
 * results by listening there, not from a return value. A non-2xx response has its error body
 * parsed by Gson into ErrorResponse and passed to HttpErrorUtil, and its URL and status code are
 * logged through AnalyticsConstants.trackAPI. Most methods show a progress dialog before enqueuing
 * and dismiss it in the callbacks, and the two fields are shared by every callback of one
 * instance.
 */
package com.rendania.customersocialapp.services

import android.annotation.SuppressLint
import android.app.Activity

import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.VehicleDetailsBody
import com.rendania.customersocialapp.api.api_body.service_history.ServiceHistoryBody
import com.rendania.customersocialapp.api.api_body.vehicle_registration.CustVehicleDetailBody
import com.rendania.customersocialapp.api.api_body.vehicle_registration.VehicleSendOtpBody
import com.rendania.customersocialapp.api.api_body.vehicle_registration.VehicleVerifyOtpBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.registration.OtpResponse
import com.rendania.customersocialapp.model.responses.vehicle_reg.VehicleMobileResponse
import com.rendania.customersocialapp.model.responses.vehicle_reg.VerifyResponse
import com.rendania.customersocialapp.model.vehicle.VehicleDeleteResponse
import com.rendania.customersocialapp.model.vehicle.VehicleDetailsResponse
import com.rendania.customersocialapp.model.vehicle.VehicleModel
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

class VehicleService {

    /**
     * Holds the error parsed by whichever callback last got a non-2xx response that parsed. It is
     * lateinit, so reading it before any such assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var error: ErrorResponse
    /**
     * The raw body of the most recent non-2xx response. Its charStream is consumed by Gson, so it
     * can be read only once.
     */
    lateinit var errorBody: ResponseBody

    /**
     * Shows the dialog, sends the OTP request body and posts the OtpResponse on the bus. The
     * dialog is dismissed on every callback path.
     */
    fun callOtpAPI(mActivity: Activity, body: VehicleSendOtpBody) {

        AppUtil.showDialog(mActivity)
        ApiClient.getApiInterfaceWithToken(mActivity).vehicleSendOTP(AppUtil.getHeaderMap(mActivity), body).enqueue(object : Callback<OtpResponse> {
            override fun onFailure(call: Call<OtpResponse>, t: Throwable) {
                // Retrofit reports network problems as IOException, and only those get the toast.
                // Any other Throwable, such as a conversion failure, just dismisses the dialog
                // with no message.
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(call: Call<OtpResponse>, response: Response<OtpResponse>) {
                // isSuccessful covers codes 200 to 299. A 2xx reply with no body, such as a 204,
                // makes the !! throw a NullPointerException inside the callback.
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else {
                    // errorBody() is only non-null for unsuccessful responses, which is why it is
                    // read in this branch alone.
                    errorBody = response.errorBody()!!
                    try {
                        // If the body cannot be read as an ErrorResponse, for example because it
                        // is not JSON, the exception goes to the catch. HttpErrorUtil then gets
                        // only the status code, with no server message.
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: java.lang.Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                    // Only HTTP error responses are logged to analytics. Network failures in
                    // onFailure and successful calls are not logged.
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                    AppUtil.dismissDialog()
                }
                // This runs after both branches, so a successful OTP send also clears the dialog.
                AppUtil.dismissDialog()
            }

        })
    }

    /**
     * Sends the OTP the user typed for the vehicle and posts the MessageResponse on the bus. It
     * follows the same error path as callOtpAPI. Dismissal calls appear only in onFailure and the
     * error branch.
     */
    fun callVerifyOtpAPI(mActivity: Activity, body: VehicleVerifyOtpBody) {

        AppUtil.showDialog(mActivity)
        ApiClient.getApiInterfaceWithToken(mActivity).vehicleVerifyOTP(AppUtil.getHeaderMap(mActivity), body).enqueue(object : Callback<MessageResponse> {
            override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: java.lang.Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                    AppUtil.dismissDialog()
                }

            }

        })
    }

    /**
     * Fetches the vehicle list as a VehicleModel with no progress dialog. On a network failure it
     * does not show a toast and passes the exception message to HttpErrorUtil instead.
     */
    fun callVehicleDetails(mActivity: Activity, body: AppInfoBody) {
        ApiClient.getApiInterfaceWithToken(mActivity)
            .getVehicleDetails(AppUtil.getHeaderMap(mActivity), body)
            .enqueue(object : Callback<VehicleModel> {
                @SuppressLint("LongLogTag")
                override fun onFailure(call: Call<VehicleModel>, t: Throwable) {
                    if (t is IOException) {
                        // Code 0 stands for a failure with no HTTP response. If t.message is null,
                        // toString() passes the text "null".
                        HttpErrorUtil(0, mActivity).handelErrorCode(t.message.toString())
                    }

                }

                override fun onResponse(
                    call: Call<VehicleModel>,
                    response: Response<VehicleModel>
                ) {
                    // A success posts the VehicleModel. An error response is parsed, handled and
                    // logged, with no dialog to dismiss.
                    if (response.isSuccessful) {
                        GlobalBusUtil.optBus().post(response.body()!!)
                    } else {
                        errorBody = response.errorBody()!!
                        try {
                            error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                        } catch (e: java.lang.Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                        AnalyticsConstants.trackAPI(
                            call.request().url.toString(),
                            response.code().toString()
                        )
                    }
                }
            })
    }

    /**
     * Fetches vehicle details with a VehicleDetailsBody and posts a VehicleDetailsResponse. It
     * never calls showDialog, but it dismisses a dialog on failure and on error responses, so it
     * ends one opened elsewhere.
     */
    fun callVehicleDetailsV2(mActivity: Activity, body: VehicleDetailsBody) {
        ApiClient.getApiInterfaceWithToken(mActivity)
            .getVehicleDetailsV2(AppUtil.getHeaderMap(mActivity), body)
            .enqueue(object : Callback<VehicleDetailsResponse> {
                override fun onFailure(call: Call<VehicleDetailsResponse>, t: Throwable) {
                    if (t is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(
                    call: Call<VehicleDetailsResponse>,
                    response: Response<VehicleDetailsResponse>
                ) {
                    if (response.isSuccessful) {
                        GlobalBusUtil.optBus().post(response.body()!!)
                    } else {
                        errorBody = response.errorBody()!!
                        try {
                            error =
                                Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                        } catch (e: java.lang.Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                        AnalyticsConstants.trackAPI(
                            call.request().url.toString(),
                            response.code().toString()
                        )
                        // Dismissal happens only in the error branch and onFailure. A successful
                        // response leaves any open dialog as it is.
                        AppUtil.dismissDialog()
                    }
                }
            })
    }

    /**
     * Deletes a vehicle identified by a ServiceHistoryBody and posts the VehicleDeleteResponse.
     * Its error handling matches callOtpAPI.
     */
    fun callDeleteVehicleAPI(
        mActivity: Activity,
        body: ServiceHistoryBody
    ) {
        AppUtil.showDialog(mActivity)

        ApiClient.getApiInterfaceWithToken(mActivity).vehicleDelete(AppUtil.getHeaderMap(mActivity), body).enqueue(object:
            Callback<VehicleDeleteResponse> {
            override fun onFailure(call: Call<VehicleDeleteResponse>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<VehicleDeleteResponse>,
                response: Response<VehicleDeleteResponse>
            ) {
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: java.lang.Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                    AppUtil.dismissDialog()
                }
            }
        })
    }

    /**
     * Sends a multipart mobile-number change request. The caller wraps each text field as a
     * RequestBody and the file as a MultipartBody.Part. The parts go to mobileUpdateRequest in
     * this exact order after the header map, so reordering the parameters here would send the
     * wrong value under each field.
     */
    fun callMobileUpdateAPI(mActivity: Activity, chassis_number: RequestBody, mobile_phone_no: RequestBody,
                            file: MultipartBody.Part, appName: RequestBody, appVersion: RequestBody, deviceid: RequestBody, registration_number: RequestBody) {
        AppUtil.showDialog(mActivity)
        ApiClient.getApiInterfaceWithToken(mActivity)
            .mobileUpdateRequest(
                AppUtil.getHeaderMap(mActivity),
                chassis_number,
                mobile_phone_no,
                file,appName,appVersion,deviceid,registration_number
            ).enqueue(object:
            Callback<VerifyResponse> {
            override fun onFailure(call: Call<VerifyResponse>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<VerifyResponse>,
                response: Response<VerifyResponse>
            ) {
                // The VerifyResponse is posted on the bus on success, and no dismissal happens on
                // this path.
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: java.lang.Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                    AppUtil.dismissDialog()
                }
            }
        })
    }

    /**
     * Looks up the customer's vehicle details for the mobile-update flow and posts a
     * VehicleMobileResponse. The error branch does not dismiss the dialog itself, because the
     * single call at the end runs for both branches.
     */
    fun callCustDetailAPI(mActivity: Activity, body: CustVehicleDetailBody) {
        AppUtil.showDialog(mActivity)
        ApiClient.getApiInterfaceWithToken(mActivity).getCustVehicleDetail(AppUtil.getHeaderMap(mActivity), body).enqueue(object: Callback<VehicleMobileResponse> {
            override fun onFailure(call: Call<VehicleMobileResponse>, t: Throwable) {

                if (t is IOException) {

                    mActivity.showToast(mActivity.getString(R.string.unexpected_issue))

                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(call: Call<VehicleMobileResponse>, response: Response<VehicleMobileResponse>
            ) {
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)

                } else {
                    errorBody = response.errorBody()!!

                    try {

                        // If parsing fails, the call at 282 sends only the status code, so no
                        // server text reaches HttpErrorUtil.
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)

                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)

                    } catch (e: java.lang.Exception) {

                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()

                    }

                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())

                }
                // One dismissal covers both the success and the error branch. onFailure dismisses
                // separately, so the dialog is closed on every callback path.
                AppUtil.dismissDialog()
            }
        })
    }

}
