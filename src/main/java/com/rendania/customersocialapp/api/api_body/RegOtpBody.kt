/*
 * Carries one read-only contact number, empty by default, as an AppInfoBody subtype.
 */
package com.rendania.customersocialapp.api.api_body

data class RegOtpBody(
    val contact_no: String = ""
) : AppInfoBody()
