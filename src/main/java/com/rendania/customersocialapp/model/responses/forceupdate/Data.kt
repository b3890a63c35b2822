/*
 * Holds one update-check entry; every field has a default, so any value left unset stays an empty
 * string or false.
 */
package com.rendania.customersocialapp.model.responses.forceupdate

data class Data(
    var app_name: String = "",
    var app_redirect_url: String = "",
    var app_type: String = "",
    var is_force_update: Boolean = false,
    var is_recommended_update: Boolean = false,
    var latest_ver_code: String = "",
    var latest_ver_name: String = ""
)
