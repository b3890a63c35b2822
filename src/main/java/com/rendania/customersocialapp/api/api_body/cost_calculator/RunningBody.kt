/*
 * Adds read-only vehicle identifiers and paging values to AppInfoBody, all defaulted, with size
 * and offset starting at zero.
 */
package com.rendania.customersocialapp.api.api_body.cost_calculator

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class RunningBody(
    val chassis_number: String = "",
    val registration_num: String = "",
    val PPL: String = "",
    val size: Int = 0,
    val offset: Int = 0,
) : AppInfoBody()
