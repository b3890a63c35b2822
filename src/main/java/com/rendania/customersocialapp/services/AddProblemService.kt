/*
 * Loads problem areas and, separately, problem descriptions, posting each successful result to the
 * global event bus rather than returning it. Each method enqueues an asynchronous call with
 * AppUtil's header map and handles the reply in an anonymous Callback. The two callbacks share the
 * errorBody and error fields, which are rewritten on every HTTP error. HTTP errors go to
 * HttpErrorUtil, with the server message when the body parses, and are reported to analytics;
 * network IOExceptions show a toast.
 */
package com.rendania.customersocialapp.services

import android.app.Activity

import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.servicebooking.ProblemDescriptionBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.ProblemModel
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.servicebooking.ProblemDescriptionResponse
import com.rendania.customersocialapp.model.responses.servicebooking.ProblemDescriptionResponseModel
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddProblemService {

    /**
     * Shared by both methods' callbacks; each error response overwrites them before they are read.
     */
    lateinit var errorBody: ResponseBody
    lateinit var error: ErrorResponse

    /*callProblemAreasAPI() api*/
    fun callProblemAreasAPI(mActivity: Activity, appInfoBody: AppInfoBody) {
        // Opened here and closed in both callbacks, so it stays up until the problem-area reply or
        // failure arrives.
        AppUtil.showDialog(mActivity)
        ApiClient.getApiInterfaceWithToken(mActivity).getProblemAreas(
            AppUtil.getHeaderMap(mActivity), appInfoBody
        )
            .enqueue(object : Callback<List<ProblemModel>> {
                override fun onResponse(
                    call: Call<List<ProblemModel>>,
                    response: Response<List<ProblemModel>>
                ) {
                    if (response.isSuccessful) {
                        val problemModels: List<ProblemModel> = response.body()!!

                        // The list is posted as is, so subscribers receive a List event whose
                        // runtime class carries no element type.
                        GlobalBusUtil.optBus().post(problemModels)

                    } else {
                        errorBody = response.errorBody()!!

                        try {
                            // A body that is not ErrorResponse JSON throws into the catch, which
                            // reports the status code without a message.
                            error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }

                        //track API analytics
                        AnalyticsConstants.trackAPI(call.request().url.toString(),response.code().toString())
                    }
                    AppUtil.dismissDialog()
                }

                override fun onFailure(call: Call<List<ProblemModel>>, t: Throwable) {
                    if (t is IOException)
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))

                    AppUtil.dismissDialog()
                }
            })
    }

    /*callProblemDescriptionsAPI() api*/
    fun callProblemDescriptionsAPI(mActivity: Activity,problemDescriptionBody: ProblemDescriptionBody) {
        // Unlike callProblemAreasAPI, this method opens no progress dialog before enqueueing.
        ApiClient.getApiInterfaceWithToken(mActivity).getProblemDescriptions(
            AppUtil.getHeaderMap(mActivity), problemDescriptionBody
        )
            .enqueue(object : Callback<List<ProblemDescriptionResponse>> {
                override fun onResponse(
                    call: Call<List<ProblemDescriptionResponse>>, response: Response<List<ProblemDescriptionResponse>>
                ) {
                    if (response.isSuccessful) {
                        // Wrapping the list gives this event its own class, distinct from the raw
                        // list posted by callProblemAreasAPI.
                        val problemDescriptionResponseModel = ProblemDescriptionResponseModel(
                            response.body()!!
                        )

                        GlobalBusUtil.optBus().post(problemDescriptionResponseModel)

                    } else {
                        errorBody = response.errorBody()!!

                        try {
                            error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }

                        //track API analytics
                        AnalyticsConstants.trackAPI(call.request().url.toString(),response.code().toString())
                    }
                    // Analytics above is recorded only on the error branch; successful replies are
                    // not tracked.
                    AppUtil.dismissDialog()
                }

                override fun onFailure(call: Call<List<ProblemDescriptionResponse>>, t: Throwable) {
                    // Only IOExceptions show the internet toast; other failures end with nothing
                    // but dismissDialog.
                    if (t is IOException)
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))

                    AppUtil.dismissDialog()
                }
            })
    }
}
