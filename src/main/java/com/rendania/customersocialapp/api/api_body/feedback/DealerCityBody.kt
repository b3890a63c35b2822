/*
 * Carries a chassis number and two concern strings beside AppInfoBody's fields, each defaulting to
 * empty.
 */
package com.rendania.customersocialapp.api.api_body.feedback

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class DealerCityBody(
    val chassis_number: String = "",
    val concern_parameter: String = "",
    val concern_related_to: String = ""
) : AppInfoBody()
