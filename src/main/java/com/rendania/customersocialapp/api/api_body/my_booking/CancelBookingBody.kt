/*
 * Request body wrapping a single ServiceRequest, empty by default, plus the AppInfoBody fields.
 */
package com.rendania.customersocialapp.api.api_body.my_booking

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class CancelBookingBody(
    val service_request: ServiceRequest=ServiceRequest(),
) : AppInfoBody()
