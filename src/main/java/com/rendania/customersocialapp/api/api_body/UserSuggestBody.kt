/*
 * Carries contact number, email and name as read-only strings that default to empty.
 */
package com.rendania.customersocialapp.api.api_body

data class UserSuggestBody(
    val contact_no: String = "",
    val email_id: String = "",
    val first_name: String = "",
    val last_name: String = ""
) : AppInfoBody()
