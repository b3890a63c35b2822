/*
 * Adds a city filter and required paging offset and size to AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.cost_calculator

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class LabourRateBody(
    var city: String = "",
    var offset: Int,
    var size: Int,
) : AppInfoBody()
