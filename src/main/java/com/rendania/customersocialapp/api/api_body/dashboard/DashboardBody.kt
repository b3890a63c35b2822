/*
 * Request body carrying one chassis number on top of AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.dashboard

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class DashboardBody(
    val chassis_number:String=""
): AppInfoBody()
