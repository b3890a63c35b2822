/*
 * Request body for a chassis number and its concern fields.
 */
package com.rendania.customersocialapp.api.api_body.feedback

import com.rendania.customersocialapp.api.api_body.AppInfoBody

/**
 * Fields are var, so callers can change them after construction.
 */
data class CheckByChassisBody(
    var chassis_number: String="",
    var concern_parameter: String="",
    var concern_related_to: String=""
): AppInfoBody()
