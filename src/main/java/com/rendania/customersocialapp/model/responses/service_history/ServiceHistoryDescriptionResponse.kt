/*
 * Wraps a list of SrDescription rows, which is empty when none are supplied.
 */
package com.rendania.customersocialapp.model.responses.service_history

data class ServiceHistoryDescriptionResponse(
    val sr_description: List<SrDescription> = listOf()
)
