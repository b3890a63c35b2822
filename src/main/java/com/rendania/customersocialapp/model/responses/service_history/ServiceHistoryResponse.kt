/*
 * Groups SrRecord entries under one year string, and both default to empty.
 */
package com.rendania.customersocialapp.model.responses.service_history

data class ServiceHistoryResponse(
    val sr_records: List<SrRecord> = listOf(),
    val year: String = ""
)
