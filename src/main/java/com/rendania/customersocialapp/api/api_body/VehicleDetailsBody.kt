/*
 * Carries one mutable chassis number string, empty by default, on top of AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body

data class VehicleDetailsBody(
    var chassis_number: String = ""
) : AppInfoBody()
