/*
 * Request body carrying chassis and registration numbers, PPL, PL and service type, extending
 * AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.cost_calculator

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class SrTypeBody(
    val chassis_number: String="",
    val registration_num: String="",
    val PPL: String="",
    val PL: String="",
    val service_type: String=""
): AppInfoBody()
