/*
 * Request body for unregistering push notifications; it matches the registration body but has no
 * reg_id.
 */
package com.rendania.customersocialapp.api.api_body.notification

import com.rendania.customersocialapp.App

data class FcmUnRegBody(
    var app_name: String = "",
    var app_type: String = "",
    var app_version: String = "",
    var dev_id: String = "",
    val name: String = ""
){
    /**
     * Constructor arguments for these four fields are always replaced here.
     */
    init {
        app_name = App.packageName
        app_version = App.versionCode
        dev_id = App.deviceId
        app_type = "android"
    }
}
