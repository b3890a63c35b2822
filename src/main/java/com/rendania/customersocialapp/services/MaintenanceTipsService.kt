/*
 * Requests maintenance tips with a fresh AppInfoBody and publishes the result instead of returning
 * it. A success wraps the List<MaintenanceTipsResponse> in MaintenanceTips and posts it to the bus
 * from GlobalBusUtil.optBus(). A non-success status is parsed into ErrorResponse, passed to
 * HttpErrorUtil and logged through AnalyticsConstants.trackAPI. The dialog opened before
 * enqueueing is dismissed at the end of both callbacks, and error and errorBody hold state from
 * the latest failed response.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.maintenance_tips.MaintenanceTips
import com.rendania.customersocialapp.model.responses.maintenance_tips.MaintenanceTipsResponse
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import com.rendania.customersocialapp.utils.showToast
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class MaintenanceTipsService {

    /**
     * Set only on the error path from the parsed error body; being lateinit, it throws if read
     * before the first failed response.
     */
    lateinit var error: ErrorResponse
    lateinit var errorBody: ResponseBody

    fun callMaintenanceTipsAPI(mActivity: Activity) {
        AppUtil.showDialog(mActivity)
        ApiClient
            .getApiInterfaceWithToken(mActivity)
            .getMaintenanceTips(AppUtil.getHeaderMap(mActivity), AppInfoBody())
            .enqueue(object : Callback<List<MaintenanceTipsResponse>> {
                override fun onFailure(call: Call<List<MaintenanceTipsResponse>>, errorThrowable: Throwable) {
                    // The internet_issue toast appears only for IOException; other throwables pass
                    // on to dismissDialog silently.
                    if (errorThrowable is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(call: Call<List<MaintenanceTipsResponse>>, response: Response<List<MaintenanceTipsResponse>>) {
                    if (response.isSuccessful) {
                        // The wrapper type MaintenanceTips, not the plain list, is what bus
                        // subscribers must listen for.
                        GlobalBusUtil.optBus().post(MaintenanceTips(response.body()!!))
                    } else {
                        errorBody = response.errorBody()!!
                        try {
                            // When Gson cannot parse the body into ErrorResponse, the catch calls
                            // handelErrorCode() with only the status code. For example, a 401 with
                            // an empty or non-JSON body is still handled as code 401.
                            error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                        // Analytics gets the full request URL and the status as text, e.g. "403",
                        // and only for HTTP errors, never for network failures.
                        AnalyticsConstants.trackAPI(call.request().url.toString(),
                            response.code().toString())
                    }
                    AppUtil.dismissDialog()
                }
            })
    }


}
