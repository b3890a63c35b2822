/*
 * Asks the server for force-update information through the plain ApiClient.client, not the
 * token-bearing interface, using one auth header built here. A successful ForceUpdateResponse is
 * posted on the global event bus. An error status posts nothing to the bus; the body is parsed
 * into ErrorResponse, handed to HttpErrorUtil and tracked through AnalyticsConstants. On a
 * transport failure, an IOException is reported to HttpErrorUtil as code 0, and
 * AppUtil.dismissDialog is called for every failure.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.ForceUpdateBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.api.retrofit.ApiInterface
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.forceupdate.ForceUpdateResponse
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class ForceUpdateService {

    lateinit var errorBody: ResponseBody

    lateinit var error: ErrorResponse

    fun getForceUpdate(mActivity : Activity, body : ForceUpdateBody){
        // The interface is created from ApiClient.client directly, so this request does not pass
        // through getApiInterfaceWithToken or AppUtil.getHeaderMap.
        val apiInterface = ApiClient.client.create(ApiInterface::class.java)
        val map = java.util.HashMap<String, String>()
        // The only header: its name comes from R.string.headerAuth and its value is the fixed
        // AppConstants.FORCE_UPDATE_KEY.
        map[mActivity.getString(R.string.headerAuth)] = AppConstants.FORCE_UPDATE_KEY
        val call = apiInterface.getForceUpdate(map,body)

        call.enqueue(object : Callback<ForceUpdateResponse> {
            override fun onFailure(call: Call<ForceUpdateResponse>, t: Throwable) {
                if (t is IOException) {
                    // Status 0 marks a transport failure here, since no HTTP response exists.
                    HttpErrorUtil(0, mActivity).handelErrorCode()
                }

                // Called for every onFailure, IOException or not. Neither branch of onResponse
                // calls it.
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<ForceUpdateResponse>,
                response: Response<ForceUpdateResponse>
            ) {
                if (response.isSuccessful){
                    GlobalBusUtil.optBus().post(response.body()!!)
                }
                else{
                    // No placeholder is posted before this, so subscribers receive no event when
                    // the status is not successful.
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (ex: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }

                    // Only error statuses are tracked, using the request URL and the code as text.
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
            }

        })
    }
}
