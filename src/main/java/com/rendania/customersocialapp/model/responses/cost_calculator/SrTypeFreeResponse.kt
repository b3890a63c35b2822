/*
 * Wraps a list of service type names, empty when none are given.
 */
package com.rendania.customersocialapp.model.responses.cost_calculator

data class SrTypeFreeResponse(
    val service_types: List<String> = emptyList()
)
