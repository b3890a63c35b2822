/*
 * Combines breakdown and location details with the vehicle's chassis and registration numbers into
 * one body that extends AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.rsa

import com.rendania.customersocialapp.api.api_body.AppInfoBody

/**
 * Nested defaults are built for each new instance, so bodies never share them.
 */
data class RSABody(
    var breakdown_info: BreakdownInfo = BreakdownInfo(),
    var chassis_number: String = "",
    var location_info: LocationInfo = LocationInfo(),
    var registration_number: String = "",
    var pl: String = "",
    var ppl: String = ""
) : AppInfoBody()
