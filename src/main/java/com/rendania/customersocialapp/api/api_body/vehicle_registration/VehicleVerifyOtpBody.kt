/*
 * Bundles chassis, registration and phone numbers with a message reference, an OTP and two further
 * strings, all read-only and empty by default.
 */
package com.rendania.customersocialapp.api.api_body.vehicle_registration

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class VehicleVerifyOtpBody(
    val chassis_number: String = "",
    val registration_number: String = "",
    val mobile_phone_no: String = "",
    val msg_ref_no: String = "",
    val otp_number: String = "",
    val ppl: String = "",
    val pl: String = ""
) : AppInfoBody()
