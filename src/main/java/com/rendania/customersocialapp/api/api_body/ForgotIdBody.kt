/*
 * Holds a mutable contact number and email id, both empty strings by default, as an AppInfoBody
 * subtype.
 */
package com.rendania.customersocialapp.api.api_body

data class ForgotIdBody(
    var contact_no: String = "",
    var email_id: String = ""
) : AppInfoBody()
