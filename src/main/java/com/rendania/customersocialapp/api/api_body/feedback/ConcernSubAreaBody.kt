/*
 * Groups vehicle, concern, dealer and div_id strings alongside the fields inherited from
 * AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.feedback

import com.rendania.customersocialapp.api.api_body.AppInfoBody

/**
 * All eight fields default to empty, and the generated equals compares only these eight, never
 * inherited state.
 */
data class ConcernSubAreaBody(
    val chassis_number: String = "",
    val concern_area: String = "",
    val concern_area_id: String ="",
    val concern_parameter: String = "",
    val concern_related_to: String = "",
    val dealer_city: String = "",
    val dealer_name: String = "",
    val div_id: String = ""
) : AppInfoBody()
