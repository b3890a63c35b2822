/*
 * Carries a contact number and email as read-only strings that default to empty.
 */
package com.rendania.customersocialapp.api.api_body

data class UserIdBody(
    val contact_no: String = "",
    val email_id: String = "",

    ): AppInfoBody()
