/*
 * Holds a name, contact number and email id, each defaulting to an empty string.
 */
package com.rendania.customersocialapp.model.responses.infoupdates

data class CustomerCareHelpWithRegistration(
	val contact_number: String = "",
	val email_id: String = "",
	val name: String = ""
)
