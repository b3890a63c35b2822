/*
 * Groups two customer-care contacts with a list of offices; every field has a default, so a
 * no-argument instance has empty contacts and no offices.
 */
package com.rendania.customersocialapp.model.responses.infoupdates

data class InfoUpdatesResponse(
	val customer_care_help_with_registration: CustomerCareHelpWithRegistration = CustomerCareHelpWithRegistration(),
	val customer_care_queries_feedback: CustomerCareQueriesFeedback = CustomerCareQueriesFeedback(),
	val offices_info: List<OfficesInfo> = emptyList(),

)
