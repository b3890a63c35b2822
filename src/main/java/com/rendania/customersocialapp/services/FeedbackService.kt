/*
 * Calls the feedback endpoints of the backend through Retrofit, one method per endpoint, and hands
 * every result to the rest of the app by posting it on GlobalBusUtil's bus rather than returning
 * it. Each method builds its call from ApiClient with AppUtil's header map, enqueues it, and in
 * the callback posts the success body, or parses the error body with Gson and passes the status
 * code and message to HttpErrorUtil, reporting the URL and code to AnalyticsConstants.trackAPI.
 * Three endpoints treat HTTP 412 apart and post a parsed error object to the bus so the screen can
 * react itself. An IOException in onFailure shows the internet-issue toast, and every callback
 * path calls AppUtil.dismissDialog. The three lateinit fields are scratch state shared by all
 * methods and overwritten by whichever failing response is handled last.
 */
package com.rendania.customersocialapp.services

import android.app.Activity
import com.google.gson.Gson
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.AppInfoBody
import com.rendania.customersocialapp.api.api_body.feedback.CheckByChassisBody
import com.rendania.customersocialapp.api.api_body.feedback.ConcernAreaBody
import com.rendania.customersocialapp.api.api_body.feedback.ConcernSubAreaBody
import com.rendania.customersocialapp.api.api_body.feedback.DealerCityBody
import com.rendania.customersocialapp.api.api_body.feedback.FeedbackDealerLocatorBody
import com.rendania.customersocialapp.api.api_body.feedback.FeedbackProblemAreaBody
import com.rendania.customersocialapp.api.api_body.feedback.GenericAddBody
import com.rendania.customersocialapp.api.api_body.feedback.GenericDetailBody
import com.rendania.customersocialapp.api.api_body.feedback.LastConcernBody
import com.rendania.customersocialapp.api.api_body.feedback.PLBody
import com.rendania.customersocialapp.api.api_body.feedback.PPLBody
import com.rendania.customersocialapp.api.api_body.feedback.PostFeedbackQuestionBody
import com.rendania.customersocialapp.api.api_body.feedback.PostServiceBody
import com.rendania.customersocialapp.api.retrofit.ApiClient
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.model.responses.ErrorResponse
import com.rendania.customersocialapp.model.responses.MessageResponse
import com.rendania.customersocialapp.model.responses.PostServiceErrorResponse
import com.rendania.customersocialapp.model.responses.feedback.CheckByChassisFailResponse
import com.rendania.customersocialapp.model.responses.feedback.CheckByChassisResponse
import com.rendania.customersocialapp.model.responses.feedback.ConcernAreaResponse
import com.rendania.customersocialapp.model.responses.feedback.ConcernSubAreaResponse
import com.rendania.customersocialapp.model.responses.feedback.DealerLocatorResponse
import com.rendania.customersocialapp.model.responses.feedback.GenericDetailResponse
import com.rendania.customersocialapp.model.responses.feedback.LastConcernResponse
import com.rendania.customersocialapp.model.responses.feedback.PSFImageAddResponse
import com.rendania.customersocialapp.model.responses.feedback.PostServiceItem
import com.rendania.customersocialapp.model.responses.feedback.PostServiceListResponse
import com.rendania.customersocialapp.model.responses.feedback.ProblemAreaResponse
import com.rendania.customersocialapp.model.responses.feedback.QuestionsViewResponse
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil
import com.rendania.customersocialapp.utils.http_errors.HttpErrorUtil
import com.rendania.customersocialapp.utils.showToast
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * Has no constructor arguments and keeps no per-request state beyond the three error fields, so
 * one instance can have several calls in flight at once, each callback holding its own activity
 * reference.
 */
class FeedbackService {

    /**
     * Written by each error branch just before it is read in that same branch; its value after a
     * callback returns is whatever the most recent failing response carried, not a result of any
     * particular call.
     */
    lateinit var error: ErrorResponse
    /**
     * Only callPostServiceListAPI writes this field, because that endpoint's error body is read as
     * PostServiceErrorResponse instead of ErrorResponse.
     */
    lateinit var postServiceErrorResponse: PostServiceErrorResponse
    /**
     * Holds the raw body of the latest failing response. OkHttp response bodies can be read only
     * once, so after Gson consumes charStream the same body cannot be parsed again.
     */
    lateinit var errorBody: ResponseBody

    /**
     * Shows the progress dialog, sends the ConcernAreaBody, and posts the returned ArrayList of
     * ConcernAreaResponse on the bus; a caller must be subscribed to the bus beforehand, since the
     * method itself returns before any response arrives.
     */
    fun callConcernAreaAPI(mActivity: Activity, body: ConcernAreaBody) {
        // Shown before the request is built so the dialog is already up while the call is queued;
        // every callback path below closes it again.
        AppUtil.showDialog(mActivity)

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        // Only builds the Call here; nothing goes over the network until enqueue runs.
        val call = apiInterface.getConcernArea(AppUtil.getHeaderMap(mActivity), body)
        // enqueue is asynchronous, so this method returns at once and the outcome reaches the app
        // only through the bus post, the HttpErrorUtil handling or the toast below.
        call.enqueue(object : Callback<ArrayList<ConcernAreaResponse>> {
            override fun onResponse(call: Call<ArrayList<ConcernAreaResponse>>, response: Response<ArrayList<ConcernAreaResponse>>) {
                if (response.isSuccessful) {
                    // A successful response must carry a body; the non-null assertion throws from
                    // inside the callback if the server sends none, and the post and dismiss that
                    // follow would then be skipped.
                    val list = response.body()!!
                    // Posts the list object itself. Because generic arguments are erased, its
                    // runtime class is ArrayList, the same class every other list-returning method
                    // here posts.
                    GlobalBusUtil.optBus().post(list)
                    AppUtil.dismissDialog()
                } else {
                    // Taken outside the try block, so an exception from this assertion is not
                    // caught by the catch below.
                    errorBody = response.errorBody()!!
                    try {
                        // An error body that is not valid ErrorResponse JSON makes Gson throw; an
                        // empty body makes Gson return null, which fails the non-null assignment.
                        // Both cases land in the catch.
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        // Passes the status code together with the server's message, e.g. code 500
                        // with the parsed msg text.
                        httpErrorUtil.handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode()
                    }
                    // Runs only for non-2xx responses. For example, a 404 on this endpoint reports
                    // the full request URL string and the string "404".
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                // Sits after both branches, so the dialog is closed whether a list was posted or
                // an error was handled.
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<ArrayList<ConcernAreaResponse>>, t: Throwable) {
                // Only an IOException, such as a lost connection or timeout, shows the
                // internet-issue text; any other Throwable closes the dialog without telling the
                // user anything.
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Same flow as the concern-area call but with ConcernSubAreaBody. Its result reaches the bus
     * as an ArrayList too, so a receiver keyed on the posted class cannot tell the two lists apart
     * by class alone.
     */
    fun callConcernSubAreaAPI(mActivity: Activity, body: ConcernSubAreaBody) {
        AppUtil.showDialog(mActivity)

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.getConcernSubArea(AppUtil.getHeaderMap(mActivity), body)
        call.enqueue(object : Callback<ArrayList<ConcernSubAreaResponse>> {
            // Error handling mirrors the concern-area method exactly: ErrorResponse parsed first,
            // HttpErrorUtil with the message, then the no-message fallback, then tracking.
            override fun onResponse(call: Call<ArrayList<ConcernSubAreaResponse>>, response: Response<ArrayList<ConcernSubAreaResponse>>) {
                if (response.isSuccessful) {
                    val list = response.body()!!
                    GlobalBusUtil.optBus().post(list)
                    AppUtil.dismissDialog()
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<ArrayList<ConcernSubAreaResponse>>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Sends no request body, only the header map, and posts the returned ArrayList of String.
     */
    fun callLOBAPI(mActivity: Activity) {
        AppUtil.showDialog(mActivity)

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.getLOB(AppUtil.getHeaderMap(mActivity))
        call.enqueue(object : Callback<ArrayList<String>> {
            override fun onResponse(call: Call<ArrayList<String>>, response: Response<ArrayList<String>>) {
                if (response.isSuccessful) {
                    // An empty JSON array still counts as success and is posted as an empty list;
                    // only a missing body trips the assertion.
                    val list = response.body()!!
                    GlobalBusUtil.optBus().post(list)
                    AppUtil.dismissDialog()
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<ArrayList<String>>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Sends a PLBody and posts a plain ArrayList of String, the same shape as the LOB result, so
     * receivers need their own context to know which of the two arrived.
     */
    fun callPLAPI(mActivity: Activity, body: PLBody) {
        AppUtil.showDialog(mActivity)

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.getPL(AppUtil.getHeaderMap(mActivity), body)
        call.enqueue(object : Callback<ArrayList<String>> {
            override fun onResponse(call: Call<ArrayList<String>>, response: Response<ArrayList<String>>) {
                if (response.isSuccessful) {
                    val list = response.body()!!
                    GlobalBusUtil.optBus().post(list)
                    AppUtil.dismissDialog()
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<ArrayList<String>>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Sends a PPLBody; apart from the endpoint and body type it follows the same dialog, bus and
     * error steps as callPLAPI.
     */
    fun callPPLAPI(mActivity: Activity, body: PPLBody) {
        AppUtil.showDialog(mActivity)

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.getPPL(AppUtil.getHeaderMap(mActivity), body)
        call.enqueue(object : Callback<ArrayList<String>> {
            override fun onResponse(call: Call<ArrayList<String>>, response: Response<ArrayList<String>>) {
                if (response.isSuccessful) {
                    val list = response.body()!!
                    GlobalBusUtil.optBus().post(list)
                    AppUtil.dismissDialog()
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<ArrayList<String>>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Unlike the methods above it never calls showDialog, yet it still calls dismissDialog on
     * every outcome, so it closes whatever dialog AppUtil is showing at that moment.
     */
    fun callLastConcernAPI(mActivity: Activity, body: LastConcernBody) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.getLastConcerns(AppUtil.getHeaderMap(mActivity), body)
        call.enqueue(object : Callback<ArrayList<LastConcernResponse>> {
            override fun onResponse(call: Call<ArrayList<LastConcernResponse>>, response: Response<ArrayList<LastConcernResponse>>) {
                if (response.isSuccessful) {
                    val list = response.body()!!
                    GlobalBusUtil.optBus().post(list)
                    AppUtil.dismissDialog()
                } else if (response.code() == 412) {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        // With error_code 101 the parsed ErrorResponse goes to the bus for the
                        // screen to handle; a 412 with any other code, say 102, goes to
                        // HttpErrorUtil with its msg instead.
                        if (error.error_code == 101) {
                            GlobalBusUtil.optBus().post(error)
                        } else {
                            val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                            httpErrorUtil.handelErrorCode(error.msg)
                        }
                    } catch (e: Exception) {
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode()
                    }
                    // Both outcomes of the 412 branch are reported to analytics, including the one
                    // posted to the bus.
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode()
                    }
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<ArrayList<LastConcernResponse>>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Another call with no showDialog of its own; it sends a DealerCityBody and posts the
     * ArrayList of String it gets back.
     */
    fun callDealerCityAPI(mActivity: Activity, body: DealerCityBody) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.getFeedbackDealerCity(AppUtil.getHeaderMap(mActivity), body)
        call.enqueue(object : Callback<ArrayList<String>> {
            override fun onResponse(call: Call<ArrayList<String>>, response: Response<ArrayList<String>>) {
                if (response.isSuccessful) {
                    val list = response.body()!!
                    GlobalBusUtil.optBus().post(list)
                    AppUtil.dismissDialog()
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<ArrayList<String>>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Shows the dialog and posts the DealerLocatorResponse list; here the success branch leaves
     * closing the dialog to the trailing dismissDialog.
     */
    fun callFeedbackDealerLocatorAPI(mActivity: Activity, bodyFeedback: FeedbackDealerLocatorBody) {
        AppUtil.showDialog(mActivity)

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.getFeedbackDealerLocator(AppUtil.getHeaderMap(mActivity), bodyFeedback)
        call.enqueue(object : Callback<ArrayList<DealerLocatorResponse>> {
            override fun onResponse(call: Call<ArrayList<DealerLocatorResponse>>, response: Response<ArrayList<DealerLocatorResponse>>) {
                if (response.isSuccessful) {
                    // Posted as an ArrayList, so this result shares its runtime class with the
                    // dealer-city and other list results.
                    val list = response.body()!!
                    GlobalBusUtil.optBus().post(list)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<ArrayList<DealerLocatorResponse>>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Takes an AppInfoBody, the same body type callQuestionViewAPI sends, but returns a plain
     * ArrayList of String.
     */
    fun callFeedbackAreaAPI(mActivity: Activity, body: AppInfoBody) {
        AppUtil.showDialog(mActivity)

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.getFeedbackArea(AppUtil.getHeaderMap(mActivity), body)
        call.enqueue(object : Callback<ArrayList<String>> {
            override fun onResponse(call: Call<ArrayList<String>>, response: Response<ArrayList<String>>) {
                if (response.isSuccessful) {
                    val list = response.body()!!
                    GlobalBusUtil.optBus().post(list)
                    AppUtil.dismissDialog()
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<ArrayList<String>>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Opens no dialog, sends a GenericDetailBody and posts the GenericDetailResponse list; on
     * success the only dismissDialog is the one after the branches.
     */
    fun callGenericDetailAPI(mActivity: Activity, body: GenericDetailBody) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.getGenericDetails(AppUtil.getHeaderMap(mActivity), body)
        call.enqueue(object : Callback<ArrayList<GenericDetailResponse>> {
            override fun onResponse(call: Call<ArrayList<GenericDetailResponse>>, response: Response<ArrayList<GenericDetailResponse>>) {
                if (response.isSuccessful) {
                    val list = response.body()!!
                    GlobalBusUtil.optBus().post(list)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<ArrayList<GenericDetailResponse>>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Sends a FeedbackProblemAreaBody to getProblemAreaArea and posts the ProblemAreaResponse
     * list, with the usual dialog, error and tracking steps.
     */
    fun callProblemAPI(mActivity: Activity, body: FeedbackProblemAreaBody) {
        AppUtil.showDialog(mActivity)

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.getProblemAreaArea(AppUtil.getHeaderMap(mActivity), body)
        call.enqueue(object : Callback<ArrayList<ProblemAreaResponse>> {
            override fun onResponse(call: Call<ArrayList<ProblemAreaResponse>>, response: Response<ArrayList<ProblemAreaResponse>>) {
                if (response.isSuccessful) {
                    val list = response.body()!!
                    GlobalBusUtil.optBus().post(list)
                    AppUtil.dismissDialog()
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<ArrayList<ProblemAreaResponse>>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * The only read call here whose success body is a single object, QuestionsViewResponse, so
     * receivers get a class of its own rather than an ArrayList.
     */
    fun callQuestionViewAPI(mActivity: Activity, body: AppInfoBody) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.getQuestionsView(AppUtil.getHeaderMap(mActivity), body)
        call.enqueue(object : Callback<QuestionsViewResponse> {
            override fun onResponse(call: Call<QuestionsViewResponse>, response: Response<QuestionsViewResponse>) {
                if (response.isSuccessful) {
                    val qViewResponse = response.body()!!
                    GlobalBusUtil.optBus().post(qViewResponse)
                    AppUtil.dismissDialog()
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<QuestionsViewResponse>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Opens no dialog. The Retrofit type is List of PostServiceItem, and errors are parsed as
     * PostServiceErrorResponse, not ErrorResponse.
     */
    fun callPostServiceListAPI(mActivity: Activity, body: PostServiceBody) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.getPostServiceListing(AppUtil.getHeaderMap(mActivity), body)
        call.enqueue(object : Callback<List<PostServiceItem>> {
            override fun onResponse(call: Call<List<PostServiceItem>>, response: Response<List<PostServiceItem>>) {
                if (response.isSuccessful) {
                    // Wrapping the list in PostServiceListResponse gives the bus event a distinct
                    // class, unlike the bare ArrayList posts of the other list methods.
                    val list = PostServiceListResponse(response.body()!!)
                    GlobalBusUtil.optBus().post(list)
                    AppUtil.dismissDialog()
                } else {
                    // A 412 is split off so error_code can decide whether the screen or
                    // HttpErrorUtil deals with it.
                    if (response.code() == 412) {
                        errorBody = response.errorBody()!!
                        try {
                            postServiceErrorResponse = Gson().fromJson(errorBody.charStream(), PostServiceErrorResponse::class.java)
                            // Code 100 posts the parsed PostServiceErrorResponse on the bus; a 412
                            // with another code, e.g. 101, shows its msg through HttpErrorUtil
                            // instead.
                            if (postServiceErrorResponse.error_code == 100) {
                                GlobalBusUtil.optBus().post(postServiceErrorResponse)
                            } else {
                                val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                                httpErrorUtil.handelErrorCode(postServiceErrorResponse.msg)
                            }
                        } catch (e: Exception) {
                            val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                            httpErrorUtil.handelErrorCode()
                        }
                        AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                    } else {
                        errorBody = response.errorBody()!!
                        try {
                            postServiceErrorResponse = Gson().fromJson(errorBody.charStream(), PostServiceErrorResponse::class.java)
                            val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                            httpErrorUtil.handelErrorCode(postServiceErrorResponse.msg)
                        } catch (e: Exception) {
                            val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                            httpErrorUtil.handelErrorCode()
                        }
                        AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                    }
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<List<PostServiceItem>>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Posts a PostFeedbackQuestionBody and sends the returned MessageResponse to the bus on
     * success.
     */
    fun callAddPostServiceFeedbackAPI(mActivity: Activity, body: PostFeedbackQuestionBody) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.addFeedbackPostService(AppUtil.getHeaderMap(mActivity), body)
        // Here the dialog is shown after the call has been built but before it is enqueued, so it
        // is up before any callback can run and dismiss it.
        AppUtil.showDialog(mActivity)
        call.enqueue(object : Callback<MessageResponse> {
            override fun onResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
                if (response.isSuccessful) {
                    val obj = response.body()!!
                    GlobalBusUtil.optBus().post(obj)
                    AppUtil.dismissDialog()
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Sends a ready-made MultipartBody as is; building the parts, including any image, is left to
     * the caller.
     */
    fun callPSFImageAddAPI(mActivity: Activity, requestBody: MultipartBody) {
        AppUtil.showDialog(mActivity)

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.doPSFAdd(AppUtil.getHeaderMap(mActivity), requestBody)
        call.enqueue(object : Callback<PSFImageAddResponse> {
            override fun onResponse(call: Call<PSFImageAddResponse>, response: Response<PSFImageAddResponse>) {
                if (response.isSuccessful) {
                    // On success the dialog is closed before the response is posted, and there is
                    // no dismissDialog after the branches, so each branch closes the dialog
                    // itself.
                    AppUtil.dismissDialog()
                    val generic = response.body()!!
                    GlobalBusUtil.optBus().post(generic)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                    // Closing here in the error branch takes the place of the trailing
                    // dismissDialog the other methods have.
                    AppUtil.dismissDialog()
                }
            }

            override fun onFailure(call: Call<PSFImageAddResponse>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Sends a caller-built MultipartBody to doRcAdd and posts the MessageResponse on success,
     * using the same error handling as the JSON-body calls.
     */
    fun callRCAddAPI(mActivity: Activity, requestBody: MultipartBody) {
        AppUtil.showDialog(mActivity)

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.doRcAdd(AppUtil.getHeaderMap(mActivity), requestBody)
        call.enqueue(object : Callback<MessageResponse> {
            override fun onResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
                if (response.isSuccessful) {
                    val generic = response.body()!!
                    GlobalBusUtil.optBus().post(generic)
                    AppUtil.dismissDialog()
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Sends a caller-built MultipartBody to updateConcern; its MessageResponse reaches the bus
     * under the same class as the RC-add and generic-add results.
     */
    fun callUpdateConcernAPI(mActivity: Activity, requestBody: MultipartBody) {
        AppUtil.showDialog(mActivity)

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.updateConcern(AppUtil.getHeaderMap(mActivity), requestBody)
        call.enqueue(object : Callback<MessageResponse> {
            override fun onResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
                if (response.isSuccessful) {
                    val generic = response.body()!!
                    GlobalBusUtil.optBus().post(generic)
                    AppUtil.dismissDialog()
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode()
                    }
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Posts the CheckByChassisResponse on success; a 412 is turned into a
     * CheckByChassisFailResponse on the bus instead of an error message.
     */
    fun callCheckByChassisAPI(mActivity: Activity, body: CheckByChassisBody) {
        AppUtil.showDialog(mActivity)

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.checkByChassis(AppUtil.getHeaderMap(mActivity), body)
        call.enqueue(object : Callback<CheckByChassisResponse> {
            override fun onResponse(call: Call<CheckByChassisResponse>, response: Response<CheckByChassisResponse>) {
                if (response.isSuccessful) {
                    val list = response.body()!!
                    GlobalBusUtil.optBus().post(list)
                    AppUtil.dismissDialog()
                } else {
                    // Every 412 whose body parses goes to the bus, whatever its error_code, and
                    // this branch makes no trackAPI call.
                    if (response.code() == 412) {
                        errorBody = response.errorBody()!!
                        try {
                            error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                            // Copies error_code and msg from the parsed ErrorResponse, so
                            // receivers get the server's values unchanged, e.g. code 101 and its
                            // message.
                            val failResponse = CheckByChassisFailResponse(error.error_code, error.msg)
                            GlobalBusUtil.optBus().post(failResponse)
                        } catch (e: Exception) {
                            val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                            httpErrorUtil.handelErrorCode()
                        }
                    } else {
                        errorBody = response.errorBody()!!
                        try {
                            error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                            val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                            httpErrorUtil.handelErrorCode(error.msg)
                        } catch (e: Exception) {
                            val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                            httpErrorUtil.handelErrorCode()
                        }
                        // Only non-412 failures are tracked for this endpoint.
                        AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                    }
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<CheckByChassisResponse>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Sends a GenericAddBody and posts the returned MessageResponse; the success branch leaves
     * closing the dialog to the trailing dismissDialog.
     */
    fun genericAddAPI(mActivity: Activity, body: GenericAddBody) {
        AppUtil.showDialog(mActivity)

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.doGenericAdd(AppUtil.getHeaderMap(mActivity), body)
        call.enqueue(object : Callback<MessageResponse> {
            override fun onResponse(call: Call<MessageResponse>, response: Response<MessageResponse>) {
                if (response.isSuccessful) {
                    val generic = response.body()!!
                    GlobalBusUtil.optBus().post(generic)
                } else {
                    errorBody = response.errorBody()!!
                    try {
                        error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode(error.msg)
                    } catch (e: Exception) {
                        val httpErrorUtil = HttpErrorUtil(response.code(), mActivity)
                        httpErrorUtil.handelErrorCode()
                    }
                    // Reported after HttpErrorUtil has run, with the same URL and code-string pair
                    // as the other methods.
                    AnalyticsConstants.trackAPI(call.request().url.toString(), response.code().toString())
                }
                AppUtil.dismissDialog()
            }

            override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                if (t is IOException) {
                    showToast(mActivity, mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }
}
