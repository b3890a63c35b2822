/*
 * Sends four dashboard requests (add-ons, job card, timeline and tips) asynchronously through the
 * token-bearing Retrofit interface, each with AppUtil's header map and the caller's DashboardBody.
 * Results are never returned. Each one is posted on the global event bus, so subscribers tell them
 * apart by response type. On a non-success HTTP status, an empty object of the same type is posted
 * first. The error body is then parsed with Gson into ErrorResponse, passed to HttpErrorUtil, and
 * the URL and status are sent to AnalyticsConstants.trackAPI. The errorBody and error fields are
 * shared by all four callbacks, and each failing response overwrites them.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.dashboard.DashboardBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.dashboard.addons.DashboardAddonsResponse
import com.rendania.customersocialapp.model.responses.dashboard.jc.DashboardJobCardResponse
import com.rendania.customersocialapp.model.responses.dashboard.jc.LastJobCard
import com.rendania.customersocialapp.model.responses.dashboard.timeline.TimelineResponse
import com.rendania.customersocialapp.model.responses.dashboard.tips.DashboardTipsResponse
import com.rendania.customersocialapp.model.responses.my_booking.BookingRecord
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import com.rendania.customersocialapp.utils.showToast
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class DashboardService {

    /**
     * Holds the error body of the latest non-successful response from any of the four calls. It is
     * unset until such a response arrives.
     */
    lateinit var errorBody: ResponseBody

    /**
     * Parsed form of errorBody. It is assigned only when Gson can read the body as an
     * ErrorResponse.
     */
    lateinit var error: ErrorResponse

    /**
     * Returns at once. The outcome arrives later on the bus as a DashboardAddonsResponse, either
     * the server's body or an empty placeholder.
     */
    fun callDashboardJobAddonsAPI(mActivity : Activity, body: DashboardBody) {
       val  call = ApiClient.getApiInterfaceWithToken(mActivity).getDashboardAddons(AppUtil.getHeaderMap(mActivity),body)
        call.enqueue(object : Callback<DashboardAddonsResponse>{
            override fun onFailure(call: Call<DashboardAddonsResponse>, t: Throwable) {
                // Only IOException failures, such as no connectivity, show the internet_issue
                // message. Any other throwable, for example a body-conversion error, is dropped
                // and nothing is posted to the bus.
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
            }

            override fun onResponse(call: Call<DashboardAddonsResponse>, response: Response<DashboardAddonsResponse>) {
                // isSuccessful covers status codes 200 to 299. Every other status, such as 401 or
                // 500, takes the else branch.
                if (response.isSuccessful){
                    GlobalBusUtil.optBus().post(response.body()!!)
                }
                else{
                    // The placeholder is posted before error handling, so subscribers to this type
                    // still receive an event when the request fails.
                    GlobalBusUtil.optBus().post(DashboardAddonsResponse())
                    errorBody = response.errorBody()!!
                    // If the error body is not JSON that Gson can read as ErrorResponse, Gson
                    // throws and the catch calls handelErrorCode without a message. A 500 that
                    // returns an HTML page takes this path.
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (ex: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }

                    // Only failed responses are tracked, using the full request URL and the status
                    // code as text, for example "404".
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
            }
        })
    }

    /**
     * Same flow as the add-ons call. The result is delivered on the bus as a
     * DashboardJobCardResponse.
     */
    fun callDashboardJobCardAPI(mActivity : Activity, body: DashboardBody) {
       val  call = ApiClient.getApiInterfaceWithToken(mActivity).getDashboardJobCard(AppUtil.getHeaderMap(mActivity),body)
        call.enqueue(object : Callback<DashboardJobCardResponse>{
            override fun onFailure(call: Call<DashboardJobCardResponse>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
            }

            override fun onResponse(call: Call<DashboardJobCardResponse>, response: Response<DashboardJobCardResponse>) {
                if (response.isSuccessful){
                    GlobalBusUtil.optBus().post(response.body()!!)
                }
                else{
                    // This placeholder takes explicit arguments: an empty LastJobCard and an empty
                    // BookingRecord list.
                    GlobalBusUtil.optBus().post(DashboardJobCardResponse(LastJobCard(),emptyList<BookingRecord>()))
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (ex: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }

                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
            }
        })
    }

    /**
     * Same flow as the add-ons call. The result is delivered on the bus as a TimelineResponse.
     */
    fun callDashboardTimelineAPI(mActivity : Activity, body: DashboardBody) {
       val  call = ApiClient.getApiInterfaceWithToken(mActivity).getDashboardTimeline(AppUtil.getHeaderMap(mActivity),body)
        call.enqueue(object : Callback<TimelineResponse>{
            override fun onFailure(call: Call<TimelineResponse>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
            }

            override fun onResponse(call: Call<TimelineResponse>, response: Response<TimelineResponse>) {
                if (response.isSuccessful){
                    GlobalBusUtil.optBus().post(response.body()!!)
                }
                else{
                    // The timeline placeholder wraps an empty list, so a failure is posted as a
                    // timeline with no entries.
                    GlobalBusUtil.optBus().post(TimelineResponse(emptyList()))
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (ex: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }

                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
            }
        })
    }

    /**
     * Same flow as the add-ons call. The result is delivered on the bus as a
     * DashboardTipsResponse.
     */
    fun callDashboardTipsAPI(mActivity : Activity, body: DashboardBody) {
       val  call = ApiClient.getApiInterfaceWithToken(mActivity).getDashboardTips(AppUtil.getHeaderMap(mActivity),body)
        call.enqueue(object : Callback<DashboardTipsResponse>{
            override fun onFailure(call: Call<DashboardTipsResponse>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
            }

            override fun onResponse(call: Call<DashboardTipsResponse>, response: Response<DashboardTipsResponse>) {
                if (response.isSuccessful){
                    GlobalBusUtil.optBus().post(response.body()!!)
                }
                else{
                    // The tips placeholder uses the no-argument constructor, like the add-ons one.
                    GlobalBusUtil.optBus().post(DashboardTipsResponse())
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (ex: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }

                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
            }
        })
    }
}
