/*
 * Request body for registering a push token, where only reg_id and name are kept as the caller
 * passes them.
 */
package com.rendania.customersocialapp.api.api_body.notification

import com.rendania.customersocialapp.App

data class FcmRegBody(
    var app_name: String = "",
    var app_type: String = "",
    var app_version: String = "",
    var dev_id: String = "",
    var name: String = "",
    var reg_id: String = ""
){
    /**
     * Any values passed for these four fields are replaced here with App values and "android".
     */
    init {
        app_name = App.packageName
        app_version = App.versionCode
        dev_id = App.deviceId
        app_type = "android"
    }
}
