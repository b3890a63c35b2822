/*
 * Holds a single mutable username, empty unless set, as an AppInfoBody subtype.
 */
package com.rendania.customersocialapp.api.api_body

data class ForgotPassBody(
    var username: String = ""
) : AppInfoBody()
