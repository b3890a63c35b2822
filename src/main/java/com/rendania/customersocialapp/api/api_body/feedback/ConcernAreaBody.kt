/*
 * Request body with chassis number, concern fields, dealer city and name, and div_id.
 */
package com.rendania.customersocialapp.api.api_body.feedback

import com.rendania.customersocialapp.api.api_body.AppInfoBody

/**
 * All fields are read-only vals.
 */
data class ConcernAreaBody(
    val chassis_number: String="",
    val concern_parameter: String="",
    val concern_related_to: String="",
    val dealer_city: String="",
    val dealer_name: String="",
    val div_id: String=""
): AppInfoBody()
