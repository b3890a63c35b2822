/*
 * Holds the same three string fields as the registration contact, each empty by default.
 */
package com.rendania.customersocialapp.model.responses.infoupdates

data class CustomerCareQueriesFeedback(
	val contact_number: String = "",
	val email_id: String = "",
	val name: String = ""
)
