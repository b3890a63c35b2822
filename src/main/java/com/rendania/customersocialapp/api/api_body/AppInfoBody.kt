package com.rendania.customersocialapp.api.api_body

import com.rendania.customersocialapp.App

/**
 * Subclasses get these four fields filled in by `init`, whatever the caller passes.
 */
open class AppInfoBody(
    var app_name: String = "",
    var app_version: String = "",
    var device_id: String = "",
    var app_type: String = ""
) {

    // Constructor arguments are always replaced by the current app's info
    init {
        app_name = App.packageName
        app_version = App.versionCode
        // This is "" if built before `App.onCreate` has run.
        device_id = App.deviceId
        app_type = "android"
    }
}
