/*
 * Gson-decoded service request; each SerializedName maps a server JSON key onto the property
 * beside it.
 */
package com.rendania.customersocialapp.api.api_body.my_booking

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin emits a no-argument constructor and keys missing from
 * the JSON stay empty strings.
 */
data class ServiceRequestX(
    @SerializedName("TMBookingDate")
    val serviceRequestDate: String = "",
    @SerializedName("TMPickupDateTime")
    val serviceRequestPickDate: String = "",
    @SerializedName("chassis_number")
    val chassisNo: String = "",
    @SerializedName("sr_id")
    val srId: String = "",
    @SerializedName("sr_number")
    val cancelType: String = "",
    @SerializedName("dealer_city")
    val customerCity: String = "",
    @SerializedName("div_name")
    val divName: String = "",
    @SerializedName("div_id")
    val divId: String = "",
    @SerializedName("div_phnum_sms")
    val divPhNo: String = "",
)
