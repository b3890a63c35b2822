/*
 * Turns the response code given at construction into user feedback: a fixed toast text, a message
 * posted to the global event bus, or nothing at all. Each handelErrorCode call reports on that one
 * stored code and activity. The checks run top to bottom and stop at the first match, so if two
 * AppConstants share a value, the earlier check wins.
 */
package com.rendania.customersocialapp.utils.http_errors

import android.app.Activity
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.utils.showToast
import com.rendania.customersocialapp.utils.event_bus.GlobalBusUtil

class HttpErrorUtil(internal var resCode: Int, internal var mActivity: Activity) {

    /**
     * msg is used only by the NO_INTERNET and SERVER_ERROR branches, which post it to the bus;
     * when it is null, those codes produce no output.
     */
    fun handelErrorCode(msg: String? = null) {
        var message: String

        if (resCode == AppConstants.NO_INTERNET) {

            if (msg != null) {
                GlobalBusUtil.optBus().post(msg)
            }
            return
        }

        if (resCode == AppConstants.API_NOT_FOUND) {
            message = "API Not found"
            showToast(mActivity, message)
            return
        }
        // UNAUTHORIZED returns with no toast and no bus post.
        if (resCode == AppConstants.UNAUTHORIZED) {
            return
        }
        if (resCode == AppConstants.RESOURCE_NOT_FOUND) {
            message = "Resource Not Found"
            showToast(mActivity, message)
            return
        }

        if (resCode == AppConstants.METHOD_NOT_ALLOWED) {
            message = "Method Not Allowed"
            showToast(mActivity, message)
            return
        }

        if (resCode == AppConstants.REQUEST_TIMEOUT) {
            message = "Request Time-out"
            showToast(mActivity, message)
            return
        }

        if (resCode == AppConstants.SERVER_ERROR) {
            if (msg != null) {
                GlobalBusUtil.optBus().post(msg)
            }
            return
        }

        // Codes that reach this point all end at the single toast below; any value that none of
        // the checks match gets the unknown-error text.
        if (resCode == AppConstants.INTERNAL_SERVER_ERROR) {
            message = "Internal Server Error"
        } else if (resCode == AppConstants.SERVICE_UNAVAILABLE) {

            message = "Service Unavailable"
        } else if (resCode == AppConstants.TIMEOUT) {

            message = "Gateway Timeout"
        } else if (resCode == AppConstants.HTTP_NOT_SUPPORTED) {

            message = "Http version not supported"
        } else {
            message = "Unknown error occurred"
        }
        showToast(mActivity, message)
    }
}
