/*
 * Request body extending AppInfoBody that adds km and service_type to the chassis number, pl and
 * ppl fields; all are strings that default to empty.
 */
package com.rendania.customersocialapp.api.api_body.servicebooking

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class ServiceTypeDescriptionBody(
    var chassis_number : String = "",
    var km : String = "",
    var pl : String = "",
    var ppl : String = "",
    var service_type : String = ""
) : AppInfoBody()
