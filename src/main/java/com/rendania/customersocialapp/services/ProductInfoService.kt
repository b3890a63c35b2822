/*
 * Fetches product info from the token-authenticated API and hands it to the rest of the app
 * through the global event bus instead of returning it. A progress dialog is shown before the call
 * is enqueued, and the callback always closes it. A success posts the list wrapped in ProductInfo.
 * An error response is parsed into ErrorResponse for HttpErrorUtil and logged to analytics. A
 * transport failure shows a toast only when it is an IOException.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.productInfo.ProductInfo
import com.rendania.customersocialapp.model.responses.productInfo.ProductInfoResponse
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductInfoService {
    /**
     * Holds the body of the latest unsuccessful response; being lateinit, reading it before any
     * error response has arrived throws UninitializedPropertyAccessException.
     */
    lateinit var errorBody: ResponseBody
    lateinit var error: ErrorResponse

    fun callProductInfoAPI(mActivity: Activity) {
        AppUtil.showDialog(mActivity)
        // A newly constructed AppInfoBody is the request payload, and the auth headers come from
        // AppUtil.getHeaderMap.
        val call = ApiClient.getApiInterfaceWithToken(mActivity).getProductInfo(AppUtil.getHeaderMap(mActivity), AppInfoBody())
        call.enqueue(object : Callback<List<ProductInfoResponse>?> {
            override fun onResponse(call: Call<List<ProductInfoResponse>?>, response: Response<List<ProductInfoResponse>?>) {
                if (response.isSuccessful) {
                    // The non-null assertion throws if a successful response has no body.
                    val productInfoResponseList = response.body()!!
                    GlobalBusUtil.optBus().post(ProductInfo(productInfoResponseList))
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        val gson = Gson()
                        // If the error body cannot be parsed, the catch calls the no-argument
                        // handelErrorCode, so the user still gets handling for the status code
                        // alone.
                        error = gson.fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                    // Only unsuccessful HTTP responses reach analytics, keyed by the full request
                    // URL and the status code as text, for example "404".
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                // Placed after both branches so the dialog opened before the request closes
                // whether the call succeeded or failed.
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<List<ProductInfoResponse>?>, t: Throwable) {
                // Retrofit reports network problems as IOException; any other throwable, such as a
                // conversion error, closes the dialog without telling the user.
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }
}
