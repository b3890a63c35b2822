/*
 * Holds the list of maintenance tip entries, defaulting to an empty list.
 */
package com.rendania.customersocialapp.model.responses.maintenance_tips

class MaintenanceTips(
	val response: List<MaintenanceTipsResponse> = emptyList()
)
