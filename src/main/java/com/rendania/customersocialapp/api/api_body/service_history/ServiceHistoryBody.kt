/*
 * Request body with mutable chassis_number and registration_number, both empty by default, on top
 * of AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.service_history

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class ServiceHistoryBody(
    var chassis_number: String = "",
    var registration_number: String = ""
) : AppInfoBody()
