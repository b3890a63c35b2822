/*
 * Not an AppInfoBody subclass, so nothing fills these fields automatically.
 */
package com.rendania.customersocialapp.api.api_body

data class ForceUpdateBody(
    var app_name: String = "",
    var app_type: String = "",
    var version_code: String = "",
    var version_name: String = ""
)
