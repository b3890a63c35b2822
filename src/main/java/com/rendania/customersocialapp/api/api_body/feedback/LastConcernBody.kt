/*
 * Identifies a concern by chassis number and concern number, extending AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.feedback

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class LastConcernBody (
    val chassis_number: String = "",
    val concern_number: String = ""
) : AppInfoBody()
