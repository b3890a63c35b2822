/*
 * Request body extending AppInfoBody with chassis number, pl and ppl strings, each empty by
 * default.
 */
package com.rendania.customersocialapp.api.api_body.servicebooking

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class ServiceTypeBody(
    var chassis_number : String = "",
    var pl : String = "",
    var ppl : String = ""
): AppInfoBody()
