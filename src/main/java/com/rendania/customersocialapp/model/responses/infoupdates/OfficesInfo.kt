/*
 * Describes one office: address, contacts, region and a priority kept as a string, all empty by
 * default.
 */
package com.rendania.customersocialapp.model.responses.infoupdates

data class OfficesInfo(
	val address: String = "",
	val contact_number: String = "",
	val email_id: String = "",
	val name: String = "",
	val priority: String = "",
	val region_name: String = ""
)
