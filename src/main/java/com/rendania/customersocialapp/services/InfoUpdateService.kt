/*
 * Fetches app info updates and app update data through the token-bearing API interface. Each
 * request sends the header map and an AppInfoBody built with its defaults. A successful body is
 * posted to the global event bus for subscribers to pick up by type. An error body is parsed into
 * the shared lateinit fields and passed to HttpErrorUtil, with or without the server message. Only
 * callInfoUpdateApi shows the progress dialog, though both methods dismiss it. Analytics cover
 * every reply of the info call but only the error replies of the update call.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.infoupdates.AppUpdateResponse
import com.rendania.customersocialapp.model.responses.infoupdates.InfoUpdatesResponse
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import com.rendania.customersocialapp.utils.showToast
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InfoUpdateService {

    /**
     * Both methods overwrite these same fields, so after overlapping calls they hold whichever
     * error reply was handled last.
     */
    lateinit var errorBody: ResponseBody
    lateinit var error : ErrorResponse

    fun callInfoUpdateApi(mActivity: Activity) {
        // The dialog is shown before enqueueing, and every callback path below closes it.
        AppUtil.showDialog(mActivity)
        val infoUpdatesCall =ApiClient.getApiInterfaceWithToken(mActivity).getInfoUpdates(AppUtil.getHeaderMap(mActivity),AppInfoBody())
        infoUpdatesCall.enqueue(object : Callback<InfoUpdatesResponse> {
            override fun onFailure(call: Call<InfoUpdatesResponse>, t: Throwable) {
                if (t is IOException) {
                    // Only network failures (IOException) get a toast. Other throwables only
                    // dismiss the dialog.
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()

            }

            override fun onResponse(call: Call<InfoUpdatesResponse>, response: Response<InfoUpdatesResponse>) {
                if (response.isSuccessful) {
                    // The body is posted as an InfoUpdatesResponse, and subscribers select it by
                    // that type.
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        // The parsed server message is passed on, so the handler can show it
                        // instead of a generic text.
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        // This fallback runs when the error body cannot be parsed as
                        // ErrorResponse.
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                }
                // This runs after both branches, so success codes such as "200" are tracked as
                // well as errors.
                AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                AppUtil.dismissDialog()
            }
        })
    }


    /**
     * No dialog is shown here, yet both callbacks call dismissDialog.
     */
    fun callAppUpdateApi(mActivity: Activity) {
        val appUpdateCall = ApiClient.getApiInterfaceWithToken(mActivity).getAppUpdate(AppUtil.getHeaderMap(mActivity), AppInfoBody())
        appUpdateCall.enqueue(object : Callback<AppUpdateResponse> {
            override fun onFailure(call: Call<AppUpdateResponse>, t: Throwable) {
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()

            }

            override fun onResponse(call: Call<AppUpdateResponse>, response: Response<AppUpdateResponse>) {
                if (response.isSuccessful) {
                    // The body is posted as an AppUpdateResponse. The bus type keeps it separate
                    // from the info update result.
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                    // This sits inside the error branch, so successful update checks are not
                    // tracked.
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                AppUtil.dismissDialog()
            }
        })
    }

}
