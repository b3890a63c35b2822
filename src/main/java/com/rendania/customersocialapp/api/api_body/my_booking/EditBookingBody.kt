/*
 * Request body wrapping one ServiceRequestX and extending AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body.my_booking

import com.google.gson.annotations.SerializedName
import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class EditBookingBody(
    @SerializedName("service_request") val serviceRequest: ServiceRequestX=ServiceRequestX(),
) : AppInfoBody()
