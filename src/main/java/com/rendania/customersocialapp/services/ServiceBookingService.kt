/*
 * Wraps the app's service-booking, service-history and feedback REST calls in fire-and-forget
 * methods, each of which enqueues one Retrofit request and returns straight away. Results go to
 * subscribers as objects posted on the GlobalBusUtil event bus, not as return values. Every error
 * response follows the same path: parse the body into the shared error field, hand its message to
 * HttpErrorUtil, then record the URL and status code with AnalyticsConstants. A few methods open
 * the loading dialog themselves with AppUtil.showDialog, and several callbacks close it with
 * AppUtil.dismissDialog, so the dialog is shared state that must be paired across methods.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.feedback.JCHistoryByChasisRegBody
import com.rendania.customersocialapp.api.api_body.service_history.CheckFeedbackJCBody
import com.rendania.customersocialapp.api.api_body.service_history.CheckServiceCenterActiveBody
import com.rendania.customersocialapp.api.api_body.service_history.ServiceHistoryBody
import com.rendania.customersocialapp.api.api_body.service_history.ServiceHistoryDescriptionBody
import com.rendania.customersocialapp.api.api_body.servicebooking.ServiceBookingBody
import com.rendania.customersocialapp.api.api_body.servicebooking.ServiceCentreBody
import com.rendania.customersocialapp.api.api_body.servicebooking.ServiceTypeBody
import com.rendania.customersocialapp.api.api_body.servicebooking.ServiceTypeDescriptionBody
import com.rendania.customersocialapp.api.api_body.servicebooking.SetPreferredDealerBody
import com.rendania.customersocialapp.api.api_body.servicebooking.UpdatePreferredBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.api.retrofit.ApiInterface
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.feedback.JCSubStatusResponse
import com.rendania.customersocialapp.model.responses.feedback.PostServiceItem
import com.rendania.customersocialapp.model.responses.holiday.HolidayModel
import com.rendania.customersocialapp.model.responses.service_history.FeedbackStatusResponse
import com.rendania.customersocialapp.model.responses.service_history.ServiceCentreStatusModel
import com.rendania.customersocialapp.model.responses.service_history.ServiceCentreStatusResponse
import com.rendania.customersocialapp.model.responses.service_history.ServiceHistoryDescriptionResponse
import com.rendania.customersocialapp.model.responses.service_history.ServiceHistoryResponse
import com.rendania.customersocialapp.model.responses.service_history.ServiceHistoryResponseModel
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceBookingCityResponse
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceCentresListResponse
import com.rendania.customersocialapp.model.responses.servicebooking.ServiceTypeDescriptionResponse
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no per-request state: the two lateinit fields are the only members, and every callback of
 * every method writes to them, so one instance can serve many calls. A field read between
 * callbacks holds whichever error response was parsed last.
 */
class ServiceBookingService {

    /**
     * The last parsed error body. Reading it before any error response has arrived throws
     * UninitializedPropertyAccessException, because it is lateinit and only the error branches
     * assign it.
     */
    lateinit var error: ErrorResponse
    /**
     * The raw body of the last unsuccessful response. Its charStream is read once by Gson, so the
     * stream cannot be parsed a second time.
     */
    lateinit var errorBody: ResponseBody

    /**
     * Asks the server for post-service feedback items tied to a job card, given in body. Success
     * posts a FeedbackStatusResponse. A 412 reply whose error_code is 100 posts the ErrorResponse
     * itself. Every other error is shown through HttpErrorUtil.
     */
    fun callCheckFeedbackAPI(mActivity: Activity, body: CheckFeedbackJCBody) {
        // Opens the loading dialog before the request is enqueued. Both callbacks below close it,
        // one on failure and one after any response, so each call leaves the dialog closed.
        AppUtil.showDialog(mActivity)

        // The token-aware interface and AppUtil's header map carry the session headers. Every
        // method except callHolidayListAPI builds its request this way.
        ApiClient.getApiInterfaceWithToken(mActivity)
                .checkByJC(AppUtil.getHeaderMap(mActivity), body)
                .enqueue(object : Callback<List<PostServiceItem>> {
                    // Runs when no HTTP response arrived. Only an IOException, such as a dropped
                    // connection or timeout, produces the generic toast. Any other Throwable, such
                    // as a response that cannot be converted, closes the dialog without any
                    // message.
                    override fun onFailure(call: Call<List<PostServiceItem>>, t: Throwable) {
                        if (t is IOException)
                            mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                        AppUtil.dismissDialog()
                    }

                    // Any HTTP status lands here, including 4xx and 5xx. isSuccessful covers codes
                    // 200 through 299.
                    override fun onResponse(
                            call: Call<List<PostServiceItem>>, response: Response<List<PostServiceItem>>) {
                        if (response.isSuccessful) {
                            // The list is wrapped in FeedbackStatusResponse, giving the post its
                            // own class that subscribers can match on. The !! throws a
                            // NullPointerException if a successful response has no body.
                            GlobalBusUtil.optBus().post(FeedbackStatusResponse(response.body()!!))
                        } else if (response.code() == 412) {
                            // Status 412 gets its own branch so that one specific error_code can
                            // go to the bus instead of to the user.
                            errorBody = response.errorBody()!!
                            try {
                                // Gson fills only the fields it finds in the JSON. If the body is
                                // empty or is not valid JSON, an exception is thrown inside this
                                // try and the catch below falls back to the message-less handler.
                                error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                                // When error_code is 100, the parsed ErrorResponse is posted for a
                                // screen to react to, and HttpErrorUtil is skipped. Any other code
                                // under 412, for example 101, shows error.msg through
                                // HttpErrorUtil.
                                if (error.error_code == 100) {
                                    GlobalBusUtil.optBus().post(error)
                                } else {
                                    //Handle Explicit Statuses
                                    HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                                }
                                // This sits inside the try, so a 412 whose body cannot be parsed
                                // is not tracked. The general error branch below tracks the call
                                // whether or not parsing succeeds.
                                AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                            } catch (e: Exception) {
                                // Fallback when the 412 body could not be parsed: HttpErrorUtil
                                // gets only the status code, with no server message.
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                            }
                        } else {
                            // Every non-2xx status other than 412, such as 400, 401 or 500, takes
                            // this branch. The server's msg is used when the body parses.
                            errorBody = response.errorBody()!!
                            try {
                                error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                                //Handle Explicit Statuses
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                            } catch (e: Exception) {
                                // Parsing failed, so the handler is called without a message and
                                // decides from the status code alone.
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                            }
                            //Analytics
                            AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                        }
                        // Placed after the if-chain, so the dialog opened at the start closes
                        // after a success, a 412 or any other error.
                        AppUtil.dismissDialog()
                    }
                })
    }

    /**
     * Checks whether the service centres named in body are active. Success posts a
     * ServiceCentreStatusResponse. This method does not open the dialog; its callbacks close it on
     * a failure or an error status, and a success leaves it as it is.
     */
    fun callCheckServiceCenterIsActiveAPI(mActivity: Activity, body: CheckServiceCenterActiveBody) {
        ApiClient.getApiInterfaceWithToken(mActivity)
                .checkServiceCenterIsActive(AppUtil.getHeaderMap(mActivity), body)
                .enqueue(object : Callback<List<ServiceCentreStatusModel>> {
                    override fun onFailure(call: Call<List<ServiceCentreStatusModel>>, t: Throwable) {
                        if (t is IOException)
                            mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                        AppUtil.dismissDialog()
                    }

                    override fun onResponse(
                            call: Call<List<ServiceCentreStatusModel>>,
                            response: Response<List<ServiceCentreStatusModel>>) {
                        if (response.isSuccessful) {
                            // The list is wrapped in ServiceCentreStatusResponse, which gives
                            // subscribers a distinct class to match on.
                            GlobalBusUtil.optBus().post(ServiceCentreStatusResponse(response.body()!!))
                        } else {
                            errorBody = response.errorBody()!!
                            try {
                                error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                                //Handle Explicit Statuses
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                            } catch (e: Exception) {
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                            }
                            //Analytics
                            AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                            // This dismissal is inside the error branch, so it runs only for
                            // non-2xx responses.
                            AppUtil.dismissDialog()
                        }
                    }
                })
    }

    /**
     * Loads the cities offered for service booking and posts the ServiceBookingCityResponse body
     * as is. Neither callback touches the loading dialog.
     */
    fun callCitiesAPI(mActivity: Activity, body: AppInfoBody) {
        ApiClient.getApiInterfaceWithToken(mActivity)
                .getServiceBookingCities(AppUtil.getHeaderMap(mActivity), body)
                .enqueue(object : Callback<ServiceBookingCityResponse> {
                    // Unlike the dialog-owning methods, this failure path only shows the toast for
                    // an IOException and does nothing else.
                    override fun onFailure(call: Call<ServiceBookingCityResponse>, t: Throwable) {
                        if (t is IOException)
                            mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                    }

                    override fun onResponse(
                            call: Call<ServiceBookingCityResponse>,
                            response: Response<ServiceBookingCityResponse>) {
                        if (response.isSuccessful) {
                            // The deserialized body is posted as it is, so subscribers match on
                            // ServiceBookingCityResponse. A successful response with no body
                            // throws on the !!.
                            GlobalBusUtil.optBus().post(response.body()!!)
                        } else {
                            errorBody = response.errorBody()!!
                            try {
                                error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                                //Handle Explicit Statuses
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                            } catch (e: Exception) {
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                            }
                            //Analytics
                            AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                        }
                    }
                })
    }

    /**
     * Fetches holiday events from an external calendar service and posts the HolidayModel body.
     * The error branch reuses the app's ErrorResponse parsing, even though the reply comes from
     * that outside service.
     */
    fun callHolidayListAPI(mActivity: Activity) {
        // Built from ApiClient.client rather than getApiInterfaceWithToken, so AppUtil's header
        // map is not sent. The calendar URL comes from the calendar.url setting; the key is the
        // google_maps_key string resource.
        val callModel = ApiClient.client.create(ApiInterface::class.java)

        // System.getProperty returns the literal default only when calendar.url is unset. The
        // string resource is passed as the request's key parameter.
        callModel.getHolidaysList(System.getProperty("calendar.url", "https://www.googleapis.com/calendar/v3/calendars/en.indian%23holiday%40group.v.calendar.google.com/events?"), mActivity.getString(R.string.google_maps_key))
                .enqueue(object : Callback<HolidayModel> {
                    override fun onFailure(call: Call<HolidayModel>, t: Throwable) {
                        if (t is IOException)
                            mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                    }

                    override fun onResponse(call: Call<HolidayModel>, response: Response<HolidayModel>) {
                        if (response.isSuccessful) {
                            // Subscribers receive the HolidayModel as deserialized, with no
                            // wrapper.
                            GlobalBusUtil.optBus().post(response.body()!!)
                        } else {
                            errorBody = response.errorBody()!!
                            try {
                                // An error body from the external service is parsed as
                                // ErrorResponse. A body with a different layout can parse without
                                // error, leaving msg null, and that null is then passed on to
                                // handelErrorCode.
                                error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                                //Handle Explicit Statuses
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                            } catch (e: Exception) {
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                            }
                            //Analytics
                            AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                        }
                    }
                })
    }

    /**
     * Requests the sub-status of a job card identified by the chassis or registration data in
     * body. The flow matches callCheckFeedbackAPI: the dialog opens first, 412 with error_code 100
     * goes to the bus, and the dialog closes after any outcome.
     */
    fun callJobCardStatusAPI(mActivity: Activity, body: JCHistoryByChasisRegBody) {
        AppUtil.showDialog(mActivity)

        ApiClient.getApiInterfaceWithToken(mActivity)
                .jcSubStatus(AppUtil.getHeaderMap(mActivity), body)
                .enqueue(object : Callback<JCSubStatusResponse> {
                    // Closes the dialog opened above even when no response arrives, so the screen
                    // is not left blocked.
                    override fun onFailure(call: Call<JCSubStatusResponse>, t: Throwable) {
                        if (t is IOException)
                            mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                        AppUtil.dismissDialog()
                    }

                    override fun onResponse(
                            call: Call<JCSubStatusResponse>, response: Response<JCSubStatusResponse>) {
                        if (response.isSuccessful) {
                            // The JCSubStatusResponse is posted without a wrapper.
                            GlobalBusUtil.optBus().post(response.body()!!)
                        } else if (response.code() == 412) {
                            errorBody = response.errorBody()!!
                            try {
                                error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                                // Same rule as in callCheckFeedbackAPI: under status 412, only
                                // error_code 100 is forwarded to the bus, and every other code is
                                // reported through HttpErrorUtil using error.msg.
                                if (error.error_code == 100) {
                                    GlobalBusUtil.optBus().post(error)
                                } else {
                                    //Handle Explicit Statuses
                                    HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                                }
                                // Tracked only when the 412 body parses, because this call sits
                                // inside the try.
                                AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                            } catch (e: Exception) {
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                            }
                        } else {
                            errorBody = response.errorBody()!!
                            try {
                                error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                                //Handle Explicit Statuses
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                            } catch (e: Exception) {
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                            }
                            //Analytics
                            AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                        }
                        // Reached after every branch of onResponse, pairing with the showDialog
                        // call at the top of the method.
                        AppUtil.dismissDialog()
                    }
                })
    }

    /**
     * Submits a service booking and posts the MessageResponse reply. The dialog is not opened
     * here; it is closed on failure and on error statuses, and a success leaves it untouched.
     */
    fun callServiceBookingAPI(mActivity: Activity, body: ServiceBookingBody) {
        ApiClient.getApiInterfaceWithToken(mActivity)
                .bookService(AppUtil.getHeaderMap(mActivity), body)
                .enqueue(object : Callback<MessageResponse> {
                    override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                        if (t is IOException)
                            mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                        AppUtil.dismissDialog()
                    }

                    override fun onResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
                        if (response.isSuccessful) {
                            // A successful booking posts a MessageResponse.
                            // callSetPreferredDealerAPI and callUpdatePreferredDealerAPI post the
                            // same class, so a subscriber cannot tell from the class alone which
                            // of these calls produced it.
                            GlobalBusUtil.optBus().post(response.body()!!)
                        } else {
                            errorBody = response.errorBody()!!
                            try {
                                error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                                //Handle Explicit Statuses
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                            } catch (e: Exception) {
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                            }
                            //Analytics
                            AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                            // Runs only in the error branch; the success branch above does not
                            // dismiss.
                            AppUtil.dismissDialog()
                        }
                    }
                })
    }

    /**
     * Loads the service centres matching body and posts the ServiceCentresListResponse. Neither
     * callback touches the loading dialog.
     */
    fun callServiceCentresAPI(mActivity: Activity, body: ServiceCentreBody) {
        ApiClient.getApiInterfaceWithToken(mActivity)
                .getServiceCenters(AppUtil.getHeaderMap(mActivity), body)
                .enqueue(object : Callback<ServiceCentresListResponse> {
                    override fun onFailure(call: Call<ServiceCentresListResponse>, t: Throwable) {
                        if (t is IOException)
                            mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                    }

                    override fun onResponse(
                            call: Call<ServiceCentresListResponse>, response: Response<ServiceCentresListResponse>) {
                        if (response.isSuccessful) {
                            // Posted without a wrapper, so subscribers match on
                            // ServiceCentresListResponse.
                            GlobalBusUtil.optBus().post(response.body()!!)
                        } else {
                            errorBody = response.errorBody()!!
                            try {
                                error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                                //Handle Explicit Statuses
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                            } catch (e: Exception) {
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                            }
                            //Analytics
                            AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                        }
                    }
                })
    }

    /**
     * Fetches the service history for the vehicle or customer in body. It has no dialog handling
     * and posts a ServiceHistoryResponseModel on success.
     */
    fun callServiceHistoryAPI(mActivity: Activity, body: ServiceHistoryBody) {
        ApiClient.getApiInterfaceWithToken(mActivity)
                .getServiceHistory(AppUtil.getHeaderMap(mActivity), body)
                .enqueue(object : Callback<List<ServiceHistoryResponse>> {
                    override fun onFailure(call: Call<List<ServiceHistoryResponse>>, t: Throwable) {
                        if (t is IOException)
                            mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                    }

                    override fun onResponse(
                            call: Call<List<ServiceHistoryResponse>>,
                            response: Response<List<ServiceHistoryResponse>>) {
                        if (response.isSuccessful) {
                            // Wrapping the list in ServiceHistoryResponseModel gives subscribers a
                            // distinct class to match on.
                            GlobalBusUtil.optBus().post(ServiceHistoryResponseModel(response.body()!!))
                        } else {
                            errorBody = response.errorBody()!!
                            try {
                                error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                                //Handle Explicit Statuses
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                            } catch (e: Exception) {
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                            }
                            //Analytics
                            AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                        }
                    }
                })
    }

    /**
     * Fetches the details of one service-history entry. The dialog is not opened here, but it is
     * closed on failure and after every response.
     */
    fun callServiceHistoryDescriptionAPI(mActivity: Activity, body: ServiceHistoryDescriptionBody) {
        ApiClient.getApiInterfaceWithToken(mActivity)
                .getServiceHistoryDescription(AppUtil.getHeaderMap(mActivity), body)
                .enqueue(object : Callback<ServiceHistoryDescriptionResponse> {
                    // Closes the dialog on a transport failure, whatever the Throwable, while the
                    // toast appears only for an IOException.
                    override fun onFailure(call: Call<ServiceHistoryDescriptionResponse>, t: Throwable) {
                        if (t is IOException)
                            mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                        AppUtil.dismissDialog()
                    }

                    override fun onResponse(
                            call: Call<ServiceHistoryDescriptionResponse>,
                            response: Response<ServiceHistoryDescriptionResponse>) {
                        if (response.isSuccessful) {
                            // Subscribers receive the ServiceHistoryDescriptionResponse as
                            // deserialized.
                            GlobalBusUtil.optBus().post(response.body()!!)
                        } else {
                            errorBody = response.errorBody()!!
                            try {
                                error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                                //Handle Explicit Statuses
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                            } catch (e: Exception) {
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                            }
                        }
                        //Analytics
                        AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                        // The tracking call above and this dismissal both sit outside the if, so
                        // they run for successful responses as well. In most other methods,
                        // tracking covers only error statuses.
                        AppUtil.dismissDialog()
                    }
                })
    }

    /**
     * Loads the description of a service type. It opens the dialog first and posts the
     * ServiceTypeDescriptionResponse on success.
     */
    fun callServiceTypeDescriptionAPI(mActivity: Activity, body: ServiceTypeDescriptionBody) {
        AppUtil.showDialog(mActivity)

        ApiClient.getApiInterfaceWithToken(mActivity)
                .getServiceTypeDescription(AppUtil.getHeaderMap(mActivity), body)
                .enqueue(object : Callback<ServiceTypeDescriptionResponse> {
                    // Closes the dialog opened at the start when no response arrives.
                    override fun onFailure(call: Call<ServiceTypeDescriptionResponse>, t: Throwable) {
                        if (t is IOException)
                            mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                        AppUtil.dismissDialog()
                    }

                    override fun onResponse(
                            call: Call<ServiceTypeDescriptionResponse>, response: Response<ServiceTypeDescriptionResponse>) {
                        if (response.isSuccessful) {
                            // Posted as is, so subscribers match on
                            // ServiceTypeDescriptionResponse.
                            GlobalBusUtil.optBus().post(response.body()!!)
                        } else {
                            errorBody = response.errorBody()!!
                            try {
                                error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                                //Handle Explicit Statuses
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                            } catch (e: Exception) {
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                            }
                            //Analytics
                            AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                            AppUtil.dismissDialog()
                        }
                        // This call runs after every response. A success dismisses once, while an
                        // error response reaches dismissDialog twice: once inside the else block
                        // and once here.
                        AppUtil.dismissDialog()
                    }
                })
    }

    /**
     * Loads the names of the available service types for body and posts them. Neither callback
     * touches the dialog.
     */
    fun callServiceTypesAPI(mActivity: Activity, body: ServiceTypeBody) {
        ApiClient.getApiInterfaceWithToken(mActivity)
                .getServiceTypes(AppUtil.getHeaderMap(mActivity), body)
                .enqueue(object : Callback<List<String>> {
                    override fun onFailure(call: Call<List<String>>, t: Throwable) {
                        if (t is IOException)
                            mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                    }

                    override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {
                        if (response.isSuccessful) {
                            // The bare List<String> is posted with no wrapper class. The list can
                            // be empty, but a successful response with no body throws on the !!.
                            GlobalBusUtil.optBus().post(response.body()!!)
                        } else {
                            errorBody = response.errorBody()!!
                            try {
                                error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                                //Handle Explicit Statuses
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                            } catch (e: Exception) {
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                            }
                            //Analytics
                            AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                        }
                    }
                })
    }

    /**
     * Sets the customer's preferred dealer and posts the server's MessageResponse. The dialog is
     * closed on failure and on error statuses, but not after a success.
     */
    fun callSetPreferredDealerAPI(mActivity: Activity, body: SetPreferredDealerBody) {
        ApiClient.getApiInterfaceWithToken(mActivity)
                .setPreferredDealer(AppUtil.getHeaderMap(mActivity), body)
                .enqueue(object : Callback<MessageResponse> {
                    override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                        if (t is IOException)
                            mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                        AppUtil.dismissDialog()
                    }

                    override fun onResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
                        if (response.isSuccessful) {
                            // Subscribers receive a MessageResponse, the same class
                            // callServiceBookingAPI posts.
                            GlobalBusUtil.optBus().post(response.body()!!)
                        } else {
                            errorBody = response.errorBody()!!
                            try {
                                error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                                //Handle Explicit Statuses
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                            } catch (e: Exception) {
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                            }
                            //Analytics
                            AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                            // Dismissal inside the error branch only, as in callServiceBookingAPI.
                            AppUtil.dismissDialog()
                        }
                    }
                })
    }

    /**
     * Changes the preferred dealer using UpdatePreferredBody. The callbacks mirror
     * callSetPreferredDealerAPI: a MessageResponse is posted on success, and the dialog is closed
     * on failure and on error statuses.
     */
    fun callUpdatePreferredDealerAPI(mActivity: Activity, body: UpdatePreferredBody) {
        ApiClient.getApiInterfaceWithToken(mActivity)
                .updatePreferredDealer(AppUtil.getHeaderMap(mActivity), body)
                .enqueue(object : Callback<MessageResponse> {
                    override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                        if (t is IOException)
                            mActivity.showToast(mActivity.getString(R.string.unexpected_issue))
                        AppUtil.dismissDialog()
                    }

                    override fun onResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
                        if (response.isSuccessful) {
                            // Another MessageResponse post. A subscriber that must respond only to
                            // this update has to tell it apart by some means other than its class.
                            GlobalBusUtil.optBus().post(response.body()!!)
                        } else {
                            errorBody = response.errorBody()!!
                            try {
                                error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                                //Handle Explicit Statuses
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode(error.msg)
                            } catch (e: Exception) {
                                HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                            }
                            //Analytics
                            AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                            // Only error responses dismiss the dialog here; after a success, it
                            // stays in whatever state the caller left it.
                            AppUtil.dismissDialog()
                        }
                    }
                })
    }
}
