package com.rendania.customersocialapp.api.api_body.my_booking

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Kotlin emits a no-arg constructor and Gson leaves keys missing
 * from the JSON as empty strings, not null.
 */
data class ServiceRequestX(
    @SerializedName("TMBookingDate")
    val tMBookingDate: String = "",
    @SerializedName("TMPickupDateTime")
    val tMPickupDateTime: String = "",
    @SerializedName("chassis_number")
    val chassisNumber: String = "",
    @SerializedName("sr_id")
    val srId: String = "",
    @SerializedName("sr_number")
    val srNumber: String = "",
    @SerializedName("dealer_city")
    val dealer_city: String = "",
    @SerializedName("div_name")
    val div_name: String = "",
    @SerializedName("div_id")
    val div_id: String = "",
    @SerializedName("div_phnum_sms")
    val div_phnum_sms: String = "",
)
