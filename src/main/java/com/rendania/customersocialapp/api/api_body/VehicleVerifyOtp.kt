/*
 * Request body for a vehicle OTP check, with chassis, registration, phone, OTP and two
 * reference-number fields that all default to empty strings.
 */
package com.rendania.customersocialapp.api.api_body

data class VehicleVerifyOtp(

    val chassis_number: String = "",
    val message_ref_no: String = "",
    val mobile_phone_no: String = "",
    val msg_ref_no: String = "",
    val otp_number: String = "",
    val registration_number: String = "",

    ): AppInfoBody()
