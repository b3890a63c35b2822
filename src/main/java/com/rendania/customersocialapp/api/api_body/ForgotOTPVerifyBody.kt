/*
 * Bundles contact number, message reference, OTP number and username as read-only strings, empty
 * by default, on AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body

data class ForgotOTPVerifyBody(
    val contact_no: String = "",
    val msg_ref_no: String = "",
    val otp_number: String = "",
    val username: String = ""
) : AppInfoBody()
