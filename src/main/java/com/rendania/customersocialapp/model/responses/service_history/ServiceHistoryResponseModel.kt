/*
 * Wraps a list of ServiceHistoryResponse entries, each holding one year's records.
 */
package com.rendania.customersocialapp.model.responses.service_history

data class ServiceHistoryResponseModel(
    val serviceHistoryResponse: List<ServiceHistoryResponse> = listOf()
)
