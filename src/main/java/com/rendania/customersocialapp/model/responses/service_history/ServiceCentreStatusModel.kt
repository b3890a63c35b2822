/*
 * Pairs a div_id with a status string, and both default to empty.
 */
package com.rendania.customersocialapp.model.responses.service_history

data class ServiceCentreStatusModel(
    val div_id: String = "",
    val status: String = ""
)
