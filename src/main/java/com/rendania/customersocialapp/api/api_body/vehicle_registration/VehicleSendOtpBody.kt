/*
 * Pairs a chassis number with a mobile phone number, both empty by default, extending AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.vehicle_registration

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class VehicleSendOtpBody(
    var chassis_number: String = "",
    var mobile_phone_no: String = ""
) : AppInfoBody()
