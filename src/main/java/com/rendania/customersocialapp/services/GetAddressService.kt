/*
 * Looks up addresses by PIN and publishes the result on the global event bus instead of returning
 * it. The callback takes raw JSON because the same endpoint can answer with an array or with a
 * single object. An array is posted as a List of AddressResponse, an object as one
 * AddressResponse, and any other JSON as a MessageResponse. Error replies are parsed into the
 * shared lateinit fields and then either posted as a message (status 412) or handed to
 * HttpErrorUtil. Both callbacks end by calling AppUtil.dismissDialog.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AddressBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.api.retrofit.ApiInterface
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.address.AddressResponse
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import com.rendania.customersocialapp.utils.showToast
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetAddressService {
    /**
     * These are fields rather than locals, so the last error reply stays readable on this
     * instance. Reading either one before any error reply has arrived throws
     * UninitializedPropertyAccessException.
     */
    lateinit var errorBody: ResponseBody
    lateinit var error: ErrorResponse

    /**
     * The call is enqueued and returns at once. Callers must subscribe to the bus for the result.
     * No dialog is shown here, but both callbacks dismiss one.
     */
    fun callAddressAPI(mActivity: Activity,body: AddressBody){
        val apiService = ApiClient.client.create(ApiInterface::class.java)
        apiService.getAddressbyPin(body).enqueue(object : Callback<JsonElement?> {
            override fun onFailure(call: Call<JsonElement?>, t: Throwable) {
                // Only IOException, the network case, gets a toast. Any other throwable only
                // dismisses the dialog.
                if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                }
                AppUtil.dismissDialog()

            }

            override fun onResponse(call: Call<JsonElement?>, response: Response<JsonElement?>) {
                if (response.isSuccessful) {
                  val res = response.body()!!
                  // The branch is chosen by JSON shape. For example, "[{...},{...}]" takes the
                  // array branch and "{...}" takes the object branch.
                  when (res) {
                         is JsonArray -> {
                             // A two-element array becomes a two-item List. Posting a List rather
                             // than an array lets subscribers tell it apart from the single-object
                             // case by type.
                             val response1 = GsonBuilder().create().fromJson(res, Array<AddressResponse>::class.java)
                             GlobalBusUtil.optBus().post(response1.toList())
                         }
                         is JsonObject -> {
                             val addressResponse = Gson().fromJson(res, AddressResponse::class.java)
                             GlobalBusUtil.optBus().post(addressResponse)
                         }
                         else -> {
                             // This covers JSON null or a bare primitive, so subscribers still
                             // receive a reply they can show.
                             val messageResponse=MessageResponse("Unable to parse Pincode response")
                             GlobalBusUtil.optBus().post(messageResponse)
                         }
                     }
                }
                else {
                    // Only status 412 sends the server's message to the bus. Every other code goes
                    // to HttpErrorUtil.
                    if (response.code() == 412) {
                        errorBody = response.errorBody()!!
                        try {
                            error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                            // The server's message is posted for the screen to show instead of the generic error handling
                            GlobalBusUtil.optBus().post(MessageResponse(error.msg))
                        } catch (e: Exception) {
                            // If the error body is not valid ErrorResponse JSON, the handler is
                            // called without a message.
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                    }
                    else {

                        errorBody = response.errorBody()!!
                        try {
                            error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                        }
                    }

                    // Analytics are recorded only for unsuccessful replies, with the status sent
                    // as text, for example "412".
                    run { AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString()) }

                }
                AppUtil.dismissDialog()

            }
        })
    }
}
