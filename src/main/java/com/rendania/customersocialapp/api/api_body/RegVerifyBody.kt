/*
 * Holds a read-only contact number, message reference and OTP number, each empty by default, on
 * AppInfoBody.
 */
package com.rendania.customersocialapp.api.api_body

data class RegVerifyBody(
    val contact_no: String = "",
    val msg_ref_no: String = "",
    val otp_number: String = ""
) : AppInfoBody()
