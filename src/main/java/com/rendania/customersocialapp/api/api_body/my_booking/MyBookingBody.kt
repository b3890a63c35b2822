/*
 * Request body carrying a chassis number, a list of service types and a year, each empty by
 * default.
 */
package com.rendania.customersocialapp.api.api_body.my_booking

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class MyBookingBody(
    val chassis_number: String = "",
    val service_type: List<String> = listOf(),
    val year: String = "",
) : AppInfoBody()
