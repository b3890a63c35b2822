/*
 * Holds a vehicle's chassis and registration numbers, each an empty string unless given, on top of
 * AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.vehicle_registration

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class CustVehicleDetailBody(
    var chassis_number: String = "",
    var registration_number: String = ""
) : AppInfoBody()
