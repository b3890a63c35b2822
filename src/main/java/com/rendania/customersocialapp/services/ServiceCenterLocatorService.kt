/*
 * Fetches service-centre locator data through Retrofit, with each call enqueued asynchronously on
 * the token-bearing API client and sent with the header map from AppUtil. A successful body is
 * posted to the bus from GlobalBusUtil.optBus(). Some bodies are wrapped in a response class
 * first, and others are posted as they arrive. A non-success response goes through one repeated
 * error path: the error body is parsed into ErrorResponse, handed to HttpErrorUtil, tracked in
 * analytics, and the dialog is dismissed. Only the failure and error paths call dismissDialog.
 * Both lateinit fields are overwritten by whichever callback reaches its error branch last.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.DealerCityBody
import com.rendania.customersocialapp.api.api_body.SearchServiceCenterBody
import com.rendania.customersocialapp.api.api_body.servicebooking.ServiceCentreBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceCentresListResponse
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceDealer
import com.rendania.customersocialapp.model.responses.servicecenterlocator.DealerCityResponse
import com.rendania.customersocialapp.model.responses.servicecenterlocator.DealerStateResponse
import com.rendania.customersocialapp.model.responses.servicecenterlocator.LastVisitedServiceCentreResponse
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class ServiceCenterLocatorService {

    /**
     * Holds the most recently parsed error; it is assigned only in error branches, so reading it
     * before any error has occurred throws UninitializedPropertyAccessException.
     */
    lateinit var error: ErrorResponse
    /**
     * Holds the raw error body of the latest non-success response; as with error, it is never set
     * on success or on network failure.
     */
    lateinit var errorBody: ResponseBody

    /**
     * Requests the dealer state list; the result arrives later on the callback, not as a return
     * value.
     */
    fun callStateAPI(b: Activity, body: AppInfoBody) {
        ApiClient.getApiInterfaceWithToken(b).getDealerStates(AppUtil.getHeaderMap(b), body).enqueue(object : Callback<List<String>> {
            override fun onFailure(call: Call<List<String>>, t: Throwable) {
                // Only IOException, meaning the request never got a response, shows the
                // connectivity toast; any other throwable, such as a body conversion failure, just
                // dismisses the dialog.
                if (t is IOException) {
                    showToast(b, b.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<List<String>>,
                response: Response<List<String>>
            ) {
                if (response.isSuccessful) {
                    // Wrapping gives the event its own class: the state and city results are both
                    // List<String>, and generic types are erased at runtime. The !! throws if a
                    // successful response has no body.
                    GlobalBusUtil.optBus().post(DealerStateResponse(response.body()!!))
                } else {
                    // Retrofit supplies an error body for non-2xx responses, which is what this !!
                    // relies on.
                    errorBody = response.errorBody()!!
                    try {
                        // charStream can be consumed only once. If the body is empty, is not JSON,
                        // or error.msg cannot be read, the exception is caught below and the
                        // handler falls back to the code-only overload.
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), b).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), b).handelErrorCode()
                    }
                    // Records the request URL and status code for every non-success response,
                    // whether or not the body parsed; success responses are not tracked here.
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                    AppUtil.dismissDialog()
                }
            }

        })
    }

    /**
     * Requests the cities for the state carried in body, with the same failure and error handling
     * as the state call.
     */
    fun callCitiesAPI(b: Activity, body: DealerCityBody) {
        ApiClient.getApiInterfaceWithToken(b).getDealerCityFromState(AppUtil.getHeaderMap(b), body).enqueue(object : Callback<List<String>> {
            override fun onFailure(call: Call<List<String>>, t: Throwable) {
                if (t is IOException) {
                    showToast(b, b.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<List<String>>,
                response: Response<List<String>>
            ) {
                if (response.isSuccessful) {
                    // Wrapped for the same reason as the state result, so the two string lists
                    // arrive as different event classes.
                    GlobalBusUtil.optBus().post(DealerCityResponse(response.body()!!))
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), b).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), b).handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                    AppUtil.dismissDialog()
                }
            }
        })
    }

    /**
     * Requests the service-centre list; unlike the other calls, a network failure here goes to
     * HttpErrorUtil instead of showing a toast.
     */
    fun callServiceCentresAPI(b: Activity, body: ServiceCentreBody) {
        ApiClient.getApiInterfaceWithToken(b).getServiceLocatorCenters(AppUtil.getHeaderMap(b), body).enqueue(object : Callback<ServiceCentresListResponse> {
            override fun onFailure(call: Call<ServiceCentresListResponse>, t: Throwable) {
                if (t is IOException) {
                    // Status 0 stands in for "no HTTP response" when this code is passed to the
                    // same handler used for real status codes.
                    HttpErrorUtil(0, b).handelErrorCode()
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<ServiceCentresListResponse>,
                response: Response<ServiceCentresListResponse>
            ) {
                if (response.isSuccessful) {
                    // The body is posted as its own ServiceCentresListResponse class without a
                    // wrapper.
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), b).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), b).handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                    AppUtil.dismissDialog()
                }
            }
        })
    }

    /**
     * Searches centres using the criteria in body; the result type is a plain list of
     * ServiceDealer.
     */
    fun callSearchServiceCentresAPI(b: Activity, body: SearchServiceCenterBody) {
        ApiClient.getApiInterfaceWithToken(b).searchServiceLocatorCenters(AppUtil.getHeaderMap(b), body).enqueue(object : Callback<List<ServiceDealer>> {
            override fun onFailure(call: Call<List<ServiceDealer>>, t: Throwable) {
                if (t is IOException) {
                    showToast(b, b.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<List<ServiceDealer>>,
                response: Response<List<ServiceDealer>>
            ) {
                if (response.isSuccessful) {
                    // The bare list is posted, and its runtime class is the same as the favourites
                    // result posted at 199.
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), b).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), b).handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                    AppUtil.dismissDialog()
                }
            }
        })
    }

    /**
     * Requests the centres the user last visited.
     */
    fun callLastVisitedServiceCentresAPI(b: Activity, body: AppInfoBody) {
        ApiClient.getApiInterfaceWithToken(b).lastVisitedServiceLocatorCenters(AppUtil.getHeaderMap(b), body).enqueue(object : Callback<List<ServiceDealer>> {
            override fun onFailure(call: Call<List<ServiceDealer>>, t: Throwable) {
                if (t is IOException) {
                    showToast(b, b.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<List<ServiceDealer>>,
                response: Response<List<ServiceDealer>>
            ) {
                if (response.isSuccessful) {
                    // Wrapping separates this list of ServiceDealer from the search and favourites
                    // results, which are posted unwrapped.
                    GlobalBusUtil.optBus().post(LastVisitedServiceCentreResponse(response.body()!!))
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), b).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), b).handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                    AppUtil.dismissDialog()
                }
            }
        })
    }

    /**
     * Takes no body parameter: a fresh AppInfoBody() built with its default values is sent each
     * time.
     */
    fun callFavServiceCentresAPI(b: Activity) {
        ApiClient.getApiInterfaceWithToken(b).favServiceLocatorCenters(AppUtil.getHeaderMap(b), AppInfoBody()).enqueue(object : Callback<List<ServiceDealer>> {
            override fun onFailure(call: Call<List<ServiceDealer>>, t: Throwable) {
                if (t is IOException) {
                    showToast(b, b.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<List<ServiceDealer>>,
                response: Response<List<ServiceDealer>>
            ) {
                if (response.isSuccessful) {
                    // The unwrapped list is posted exactly as the search call posts its result.
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        HttpErrorUtil(response.code(), b).handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        HttpErrorUtil(response.code(), b).handelErrorCode()
                    }
                    // As in every other method, analytics and dialog dismissal run after the
                    // try/catch, so they happen whichever error handler ran.
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                    AppUtil.dismissDialog()
                }
            }
        })
    }
}
