/*
 * Request body holding chassis and registration numbers on top of the inherited AppInfoBody
 * fields.
 */
package com.rendania.customersocialapp.api.api_body.maintenancecost

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class MaintenanceCostBody(
    val chassis_number: String = "",
    val registration_number: String = "",
) : AppInfoBody()
