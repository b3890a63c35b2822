/*
 * Sends the maintenance cost request built from a MaintenanceCostBody and returns nothing; results
 * leave as side effects instead. A successful list is wrapped in MaintenanceCostResponse and
 * posted to the bus from GlobalBusUtil.optBus(). A failed HTTP status goes to HttpErrorUtil and
 * AnalyticsConstants.trackAPI. AppUtil.showDialog runs before the call is enqueued, and
 * AppUtil.dismissDialog runs at the end of both callbacks.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.maintenancecost.MaintenanceCostBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.maintenance_cost.MaintenanceCostModel
import com.rendania.customersocialapp.model.responses.maintenance_cost.MaintenanceCostResponse
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import com.rendania.customersocialapp.utils.showToast
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class MaintenanceCostService {

    /**
     * Overwritten by each non-success response and read nowhere else here; reading it before any
     * failure throws the lateinit uninitialised exception.
     */
    lateinit var error: ErrorResponse
    lateinit var errorBody: ResponseBody

    fun callMaintenanceCostAPI(mActivity: Activity, body: MaintenanceCostBody) {
        AppUtil.showDialog(mActivity)
        ApiClient
            .getApiInterfaceWithToken(mActivity)
            .getMaintenanceCost(AppUtil.getHeaderMap(mActivity), body)
            .enqueue(object : Callback<ArrayList<MaintenanceCostModel>> {
                // Only an IOException, the network case, shows the internet_issue toast; any other
                // Throwable closes the dialog with no message.
                override fun onFailure(call: Call<ArrayList<MaintenanceCostModel>>, errorThrowable: Throwable) {
                    if (errorThrowable is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(call: Call<ArrayList<MaintenanceCostModel>>, response: Response<ArrayList<MaintenanceCostModel>>) {
                    if (response.isSuccessful) {
                        // Subscribers receive the list wrapped in MaintenanceCostResponse, not the
                        // raw ArrayList, so they must subscribe to that wrapper type.
                        GlobalBusUtil.optBus().post(MaintenanceCostResponse(response.body()!!))
                    } else {
                        errorBody = response.errorBody()!!
                        try {
                            // If the error body is not JSON that Gson can read as ErrorResponse,
                            // the exception lands in the catch. HttpErrorUtil is then called
                            // without a message, so a 500 with an HTML body still gets handled for
                            // code 500.
                            error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                        // Only failed HTTP responses are tracked, with the request URL and the
                        // status code as a string such as "404"; onFailure never reaches this
                        // call.
                        AnalyticsConstants.trackAPI(call.request().url.toString(),
                            response.code().toString())
                    }
                    AppUtil.dismissDialog()
                }
            })
    }


}
