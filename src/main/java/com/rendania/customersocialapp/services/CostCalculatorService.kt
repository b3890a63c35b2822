/*
 * Wraps the cost calculator endpoints of the token-authenticated API client in eight methods that
 * all follow one pattern. Each shows the progress dialog from AppUtil, enqueues a Retrofit call
 * with AppUtil's header map, and dismisses the dialog in both callbacks. A successful body is
 * posted on the bus from GlobalBusUtil instead of being returned, so results reach callers only
 * through that bus. Non-2xx responses are parsed into ErrorResponse and passed with their status
 * code to HttpErrorUtil, and an IOException failure shows an internet-issue toast. The two error
 * fields are shared by every method.
 */
package com.rendania.customersocialapp.services

import android.app.Activity

import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.cost_calculator.CostCalStateBody
import com.rendania.customersocialapp.api.api_body.cost_calculator.CostEstimateBody
import com.rendania.customersocialapp.api.api_body.cost_calculator.EmailCostEstimateBody
import com.rendania.customersocialapp.api.api_body.cost_calculator.LabourRateBody
import com.rendania.customersocialapp.api.api_body.cost_calculator.RunningBody
import com.rendania.customersocialapp.api.api_body.cost_calculator.SrTypeBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.cost_calculator.CostCalCityResponse
import com.rendania.customersocialapp.model.responses.cost_calculator.CostEstimateResponse
import com.rendania.customersocialapp.model.responses.cost_calculator.LabourRateResponse
import com.rendania.customersocialapp.model.responses.cost_calculator.RunningLabourResponse
import com.rendania.customersocialapp.model.responses.cost_calculator.RunningPartsResponse
import com.rendania.customersocialapp.model.responses.cost_calculator.SrTypeFreeResponse
import com.rendania.customersocialapp.model.responses.cost_calculator.SrTypeKmPeriodResponse
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil

import java.io.IOException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no per-request state besides the two error fields. Each method returns as soon as its call
 * is enqueued, and the outcome arrives later through the Retrofit callback.
 */
class CostCalculatorService {

    /**
     * Holds the error body read from a non-successful response. Every failing callback of any
     * method reassigns it and reads it straight away within that same callback.
     */
    lateinit var errorBody: okhttp3.ResponseBody
    /**
     * Holds the Gson-parsed form of errorBody. Because it is lateinit, reading it before any
     * failed response has set it throws UninitializedPropertyAccessException.
     */
    lateinit var error: ErrorResponse

    /**
     * Sends body to getCostCalStates and posts the resulting CostCalCityResponse. Of the eight
     * methods, only this one also reports failed status codes to analytics.
     */
    fun callCityApi(mActivity: Activity, body: CostCalStateBody) {
        // The dialog goes up before enqueueing, and both callbacks below dismiss it, so it stays
        // visible until the call completes or fails.
        AppUtil.showDialog(mActivity)
        // This only builds the Call from the activity's token client and header map; the request
        // does not run until enqueue.
        val apiService = ApiClient.getApiInterfaceWithToken(mActivity).getCostCalStates(
            AppUtil.getHeaderMap(mActivity),
            body
        )
        // enqueue runs the request off the calling thread. Retrofit on Android delivers these
        // callbacks on the main thread by default, so the toast and dialog calls run there.
        apiService.enqueue(object : Callback<CostCalCityResponse> {
            override fun onResponse(
                call: Call<CostCalCityResponse>,
                response: Response<CostCalCityResponse>
            ) {
                // isSuccessful means a 2xx status. Any other code, for example 401 or 500, takes
                // the error branch even though the network exchange itself finished.
                if (response.isSuccessful) {
                    val mData: CostCalCityResponse = response.body()!!
                    // The parsed body is handed to the bus rather than returned, so whatever
                    // listens there for CostCalCityResponse receives it.
                    GlobalBusUtil.optBus().post(mData)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        // The error body is read once from its stream here. If it is not valid
                        // ErrorResponse JSON, or msg cannot be read, the exception falls to the
                        // catch below.
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (ex: Exception) {
                        // This is the fallback when parsing fails: HttpErrorUtil handles the
                        // status code with no server message.
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                    // Records the request URL with the status code as text, so a 404 is logged as
                    // "404". It runs after the error handling whether or not parsing succeeded.
                    AnalyticsConstants.trackAPI(
                        call.request().url.toString(),
                        response.code().toString()
                    )
                }

                // Runs after either branch, so the dialog closes after a bus post as well as after
                // error handling.
                AppUtil.dismissDialog()
            }

            // Retrofit calls this when no usable response was produced. Only an IOException, such
            // as lost connectivity or a timeout, shows the internet toast; any other throwable
            // just closes the dialog with no message.
            override fun onFailure(call: Call<CostCalCityResponse>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })

    }

    /**
     * Sends the estimate request to getEstimate and posts CostEstimateResponse. It follows the
     * same flow as callCityApi but has no analytics call in the error branch.
     */
    fun callEstimateDetails(mActivity: Activity, body: CostEstimateBody) {

        AppUtil.showDialog(mActivity)
        val apiService = ApiClient.getApiInterfaceWithToken(mActivity).getEstimate(
            AppUtil.getHeaderMap(mActivity),
            body
        )
        apiService.enqueue(object : Callback<CostEstimateResponse?> {
            override fun onResponse(
                call: Call<CostEstimateResponse?>,
                response: Response<CostEstimateResponse?>
            ) {
                if (response.isSuccessful) {
                    val mData: CostEstimateResponse = response.body()!!
                    GlobalBusUtil.optBus().post(mData)
                } else {
                    // Overwrites the class-level errorBody shared with every other method, then
                    // reads it immediately below.
                    errorBody = response.errorBody()!!
                    try {
                        // Parse failures here fall to the catch, so HttpErrorUtil still receives
                        // the status code.
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)

                    } catch (ex: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                }
                // Dismissed on both success and HTTP error paths, after the bus post or error
                // handling.
                AppUtil.dismissDialog()
            }

            // Non-IO throwables skip the toast, so the user sees only the dialog closing.
            override fun onFailure(call: Call<CostEstimateResponse?>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })

    }

    /**
     * Fetches labour rates from getLabourRate for body and posts LabourRateResponse on the bus.
     */
    fun callLabourRate(mActivity: Activity, body: LabourRateBody) {

        AppUtil.showDialog(mActivity)
        val apiService = ApiClient.getApiInterfaceWithToken(mActivity).getLabourRate(
            AppUtil.getHeaderMap(mActivity),
            body
        )
        apiService.enqueue(object : Callback<LabourRateResponse?> {
            override fun onResponse(
                call: Call<LabourRateResponse?>,
                response: Response<LabourRateResponse?>
            ) {
                if (response.isSuccessful) {
                    val mData: LabourRateResponse = response.body()!!
                    GlobalBusUtil.optBus().post(mData)
                } else {
                    // Shares the errorBody and error fields with the other methods; each failing
                    // callback sets both before using them.
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (ex: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                }
                // Closes the dialog opened at the start of this method, whichever branch ran.
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<LabourRateResponse?>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })

    }

    /**
     * Posts RunningLabourResponse from getRunningLabour. It takes the same RunningBody type as
     * callRunningParts, so one body value can be sent to both endpoints.
     */
    fun callRunningLabour(mActivity: Activity, body: RunningBody) {

        AppUtil.showDialog(mActivity)
        val apiService = ApiClient.getApiInterfaceWithToken(mActivity).getRunningLabour(
            AppUtil.getHeaderMap(mActivity),
            body
        )
        apiService.enqueue(object : Callback<RunningLabourResponse?> {
            override fun onResponse(
                call: Call<RunningLabourResponse?>,
                response: Response<RunningLabourResponse?>
            ) {
                if (response.isSuccessful) {
                    val mData: RunningLabourResponse = response.body()!!
                    // The result reaches listeners of RunningLabourResponse on the bus; nothing is
                    // posted when the request fails.
                    GlobalBusUtil.optBus().post(mData)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (ex: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<RunningLabourResponse?>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })

    }

    /**
     * Counterpart of callRunningLabour for getRunningParts, posting RunningPartsResponse.
     */
    fun callRunningParts(mActivity: Activity, body: RunningBody) {

        AppUtil.showDialog(mActivity)
        val apiService = ApiClient.getApiInterfaceWithToken(mActivity).getRunningParts(
            AppUtil.getHeaderMap(mActivity),
            body
        )
        apiService.enqueue(object : Callback<RunningPartsResponse?> {
            override fun onResponse(
                call: Call<RunningPartsResponse?>,
                response: Response<RunningPartsResponse?>
            ) {
                if (response.isSuccessful) {
                    val mData: RunningPartsResponse = response.body()!!
                    GlobalBusUtil.optBus().post(mData)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        // msg from the parsed error is passed on; if it cannot be read, the catch
                        // calls the no-argument variant.
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (ex: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<RunningPartsResponse?>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })

    }

    /**
     * Submits body to sendEmailCostEstimation and posts the MessageResponse it returns. As with
     * the other methods, a failure posts nothing, so bus listeners hear only about success.
     */
    fun callSendEmailCostEstimation(mActivity: Activity, body: EmailCostEstimateBody) {

        AppUtil.showDialog(mActivity)
        val apiService = ApiClient.getApiInterfaceWithToken(mActivity).sendEmailCostEstimation(
            AppUtil.getHeaderMap(mActivity),
            body
        )
        apiService.enqueue(object : Callback<MessageResponse?> {
            override fun onResponse(
                call: Call<MessageResponse?>,
                response: Response<MessageResponse?>
            ) {
                if (response.isSuccessful) {
                    val mData: MessageResponse = response.body()!!
                    GlobalBusUtil.optBus().post(mData)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        // The server's msg is shown through HttpErrorUtil together with the status
                        // code.
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (ex: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<MessageResponse?>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })

    }

    /**
     * Requests getFreeSrType with an SrTypeBody and posts SrTypeFreeResponse.
     */
    fun callServiceFreeType(mActivity: Activity, body: SrTypeBody) {

        AppUtil.showDialog(mActivity)
        val apiService = ApiClient.getApiInterfaceWithToken(mActivity).getFreeSrType(
            AppUtil.getHeaderMap(mActivity),
            body
        )
        apiService.enqueue(object : Callback<SrTypeFreeResponse?> {
            override fun onResponse(
                call: Call<SrTypeFreeResponse?>,
                response: Response<SrTypeFreeResponse?>
            ) {
                if (response.isSuccessful) {
                    val mData: SrTypeFreeResponse = response.body()!!
                    // Posted under SrTypeFreeResponse, which is a different response class from
                    // the one callServiceKmsType posts, although both methods take the same body
                    // type.
                    GlobalBusUtil.optBus().post(mData)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (ex: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<SrTypeFreeResponse?>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })

    }

    /**
     * Sends the same SrTypeBody type as callServiceFreeType to getKmsPeriod and posts
     * SrTypeKmPeriodResponse instead.
     */
    fun callServiceKmsType(mActivity: Activity, body: SrTypeBody) {

        AppUtil.showDialog(mActivity)
        val apiService = ApiClient.getApiInterfaceWithToken(mActivity).getKmsPeriod(
            AppUtil.getHeaderMap(mActivity),
            body
        )
        apiService.enqueue(object : Callback<SrTypeKmPeriodResponse?> {
            override fun onResponse(
                call: Call<SrTypeKmPeriodResponse?>,
                response: Response<SrTypeKmPeriodResponse?>
            ) {
                if (response.isSuccessful) {
                    val mData: SrTypeKmPeriodResponse = response.body()!!
                    GlobalBusUtil.optBus().post(mData)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        // When msg parses, HttpErrorUtil gets both the code and the text;
                        // otherwise the catch passes the code alone.
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (ex: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<SrTypeKmPeriodResponse?>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                // The dialog closes on failure as well, so a lost connection never leaves it
                // showing.
                AppUtil.dismissDialog()
            }
        })

    }

}
