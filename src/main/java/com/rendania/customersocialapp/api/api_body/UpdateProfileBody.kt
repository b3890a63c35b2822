/*
 * Holds a user's profile fields as mutable strings that default to empty and extends AppInfoBody,
 * so callers can fill fields after construction.
 */
package com.rendania.customersocialapp.api.api_body

data class UpdateProfileBody(
    var address: String = "",
    var alt_contact_no: String = "",
    var city: String = "",
    var contact_no: String = "",
    var email_id: String = "",
    var first_name: String = "",
    var last_name: String = "",
    var pin_code: String = "",
    var state: String = "",
    var user_id: String = ""
): AppInfoBody()
